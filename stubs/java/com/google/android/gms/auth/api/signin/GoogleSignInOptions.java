// A plain stand-in for Google sign-in's GoogleSignInOptions (Google Play services), which cannot run here:
// what the sign-in asks for (the email); kept only, the stand-in screen always returns name and email.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean pedirEmail;

    private GoogleSignInOptions(boolean pedirEmail) {
        this.pedirEmail = pedirEmail;
    }

    public static final class Builder {

        private boolean pedirEmail;

        public Builder(GoogleSignInOptions options) {
            pedirEmail = options.pedirEmail;
        }

        public Builder requestEmail() {
            pedirEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(pedirEmail);
        }
    }
}
