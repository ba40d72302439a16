package com.norrerex.uisdk.conversation;

public class RefreshMenuTask implements Runnable {
    public final ConversationActivity activity;

    public RefreshMenuTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callSetShimmerVisible(activity, false);
        // Leaves selection mode.
        ConversationActivity.isSelectionMode = false;
        ConversationActivity.setChatReady(activity,true);
        ConversationActivity.callShowInputDisabledReason(activity);
        // Rebuilds the options menu so it reflects the ready state.
        activity.invalidateOptionsMenu();
    }
}
