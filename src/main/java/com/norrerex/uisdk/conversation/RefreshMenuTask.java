package com.norrerex.uisdk.conversation;

public class RefreshMenuTask implements Runnable {
    public final ConversationActivity activity;

    public RefreshMenuTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.setLoading(activity, false);
        // This flips selection mode rather than setting it, so each run reverses the current
        // state.
        ConversationActivity.setSelectionModeOn(activity, !ConversationActivity.isSelectionModeOn(activity));
        ConversationActivity.setSwipeRefreshEnabled(activity,true);
        ConversationActivity.refreshActionMenu(activity);
        // Rebuilds the options menu so it reflects the toggled mode.
        activity.invalidateOptionsMenu();
    }
}
