/*
 * Runnable that applies one flag to the swipe layout: true shows the spinner and enables pulling,
 * false stops it and disables pulling.
 */
package com.norrerex.uisdk.conversation;

public class SwipeRefreshTask implements Runnable{
    public final ConversationActivity activity;
    public final boolean refreshing;

    public SwipeRefreshTask(ConversationActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        activity.swipeRefreshLayout.setRefreshing(refreshing);
        activity.swipeRefreshLayout.setEnabled(refreshing);
    }
}
