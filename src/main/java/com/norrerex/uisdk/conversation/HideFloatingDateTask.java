/*
 * Runnable that hides the floating date label; being a single object, it can be queued on a
 * Handler and cancelled with removeCallbacks.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class HideFloatingDateTask implements Runnable {
    public final ConversationActivity activity;

    public HideFloatingDateTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tvFloatingDate.setVisibility(View.GONE);
    }
}
