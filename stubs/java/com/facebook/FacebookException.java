// A plain stand-in for the Facebook SDK's FacebookException, which cannot run here:
// an error of the Facebook sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
