// A plain stand-in for the Facebook SDK's LoginResult, which cannot run here:
// a successful Facebook sign-in, with its AccessToken.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
