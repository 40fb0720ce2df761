// A plain stand-in for the Facebook SDK's AccessToken, which cannot run here:
// the signed-in Facebook account. The sign-in screen (an activity started by LoginManager) returns
// the account in its result intent under these extra names, as the Facebook app would.
package com.facebook;

public final class AccessToken {

    public static final String EXTRA_FIRST_NAME = "com.facebook.EXTRA_FIRST_NAME";
    public static final String EXTRA_LAST_NAME = "com.facebook.EXTRA_LAST_NAME";
    public static final String EXTRA_EMAIL = "com.facebook.EXTRA_EMAIL";

    private final String firstName;
    private final String lastName;
    private final String email;

    public AccessToken(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    String getFirstName() {
        return firstName;
    }

    String getLastName() {
        return lastName;
    }

    String getEmail() {
        return email;
    }
}
