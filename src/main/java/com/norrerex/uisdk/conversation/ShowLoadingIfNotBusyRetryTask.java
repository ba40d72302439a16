/*
 * Runnable that shows the shimmer only when the activity is not busy, so it is skipped once cached
 * data has set busy.
 */
package com.norrerex.uisdk.conversation;

public class ShowLoadingIfNotBusyRetryTask implements Runnable{
    public final ConversationActivity activity;

    public ShowLoadingIfNotBusyRetryTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!ConversationActivity.isBusy(activity)) {
            ConversationActivity.callSetShimmerVisible(activity,true);
        }
    }
}
