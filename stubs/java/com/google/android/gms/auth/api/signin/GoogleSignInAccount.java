// A plain stand-in for Google sign-in's GoogleSignInAccount (Google Play services), which cannot run here:
// the signed-in account; the sign-in screen returns it in its result intent under these extra names.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EXTRA_EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.EXTRA_DISPLAY_NAME";

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
