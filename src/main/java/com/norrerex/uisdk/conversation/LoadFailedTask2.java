/*
 * Runnable for a failed message load. It hides the progress bar and the shimmer, shows the retry
 * state using the string key as written, and clears the media-loading flag.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class LoadFailedTask2 implements Runnable {

    public final ConversationActivity activity;

    public LoadFailedTask2(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.pbUpdate.setVisibility(View.GONE);

        ConversationActivity.callSetShimmerVisible(activity, false);

        ConversationActivity.callShowRetryState(activity, "message_laoding_failed");

        ConversationActivity.setMediaLoading(activity, false);
    }
}
