/*
 * Plain stand-in (stubs/) for AWS's sign-in service client, which is not rebuilt here: it reports
 * a signed-in user at once, so the realtime client goes on to connect to the broker on this
 * machine. The chat session itself comes from the chat server's login.
 */
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AWSMobileClient implements AWSCredentialsProvider {

    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails(UserState.SIGNED_IN));
    }
}
