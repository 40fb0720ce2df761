// A plain stand-in for Google sign-in (Google Play services), which cannot run here:
// the sign-in screen is an activity started for result with ACTION_SIGN_IN; it answers the chosen
// account in the result intent (GoogleSignInAccount.EXTRA_EMAIL and EXTRA_DISPLAY_NAME), as the
// phone's account picker would. No account (or no result intent) is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Status code of a sign-in left without choosing an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data != null ? data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL) : null;
        if (email == null || email.isEmpty()) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount cuenta = new GoogleSignInAccount(email, data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME));
        return new GoogleSignInResult(cuenta, new Status(0));
    }
}
