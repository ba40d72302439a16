/*
 * Stand-in (stubs/) for the AWS mobile client's user states.
 */
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN,
    SIGNED_OUT
}
