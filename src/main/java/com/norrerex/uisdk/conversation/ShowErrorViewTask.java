/*
 * Runnable for a load error: hides the shimmer and update progress bar, then shows the error view
 * in their place.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class ShowErrorViewTask implements Runnable{
    public final ConversationActivity activity;

    public ShowErrorViewTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callSetShimmerVisible(activity,false);
        activity.pbUpdate.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }
}
