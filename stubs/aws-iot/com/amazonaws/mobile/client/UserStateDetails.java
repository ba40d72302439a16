/*
 * Stand-in (stubs/) for the AWS mobile client's user state report.
 */
package com.amazonaws.mobile.client;

public class UserStateDetails {

    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }
}
