/*
 * Runnable that hides the error view, the shimmer and the update progress bar in one step, so a
 * load result can clear all three together.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class HideErrorAndProgressTask implements Runnable {
    public final ConversationActivity activity;

    public HideErrorAndProgressTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.errorView.setVisibility(View.GONE);
        ConversationActivity.callSetShimmerVisible(activity, false);
        activity.pbUpdate.setVisibility(View.GONE);
    }
}
