/*
 * Runnable that turns the shimmer on only while the activity is not busy; after
 * MessageCacheCallback sets busy, it does nothing.
 */
package com.norrerex.uisdk.conversation;

public class ShowLoadingIfNotBusyTask implements Runnable {
    public final ConversationActivity activity;

    public ShowLoadingIfNotBusyTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!ConversationActivity.isBusy(activity)) {
            ConversationActivity.callSetShimmerVisible(activity, true);
        }
    }
}
