// A plain stand-in for Google sign-in's GoogleSignInResult (Google Play services), which cannot run here:
// the account signed in, or the status code of a failed sign-in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult implements Result {

    private final GoogleSignInAccount cuenta;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount cuenta, Status status) {
        this.cuenta = cuenta;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return cuenta;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
