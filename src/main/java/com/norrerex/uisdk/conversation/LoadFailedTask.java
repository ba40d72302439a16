/*
 * Runnable for a failed load: hides the update progress bar and shimmer, then shows the retry
 * state with a fixed message key passed to callShowRetryState.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class LoadFailedTask implements Runnable{
    public final ConversationActivity activity;

    public LoadFailedTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pbUpdate.setVisibility(View.GONE);
        ConversationActivity.callSetShimmerVisible(activity, false);
        ConversationActivity.callShowRetryState(activity, "one_to_one_chat_laoding_failed");
    }
}
