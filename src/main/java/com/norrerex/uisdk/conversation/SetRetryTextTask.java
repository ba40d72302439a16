package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.R;

public class SetRetryTextTask implements Runnable {

    public final ConversationActivity activity;

    public SetRetryTextTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        this.activity.tvRetry.setText(
                ConversationActivity.getActivityContext(activity).getResources().getString(R.string.pm_connecting) + "...");

        this.activity.tvRetry.setBackgroundResource(R.color.pm_connected);

        // Only a list with at most one entry switches to the loading state while reconnecting.
        if (ConversationActivity.getMessageList(activity).size() <= 1) {

            ConversationActivity.callSetShimmerVisible(activity, true);
        }
        // The reload runs here, on the UI thread, because hideProgress is called from the
        // connection callback's thread and retryLoad changes views.
        ConversationActivity.callRetryLoad(activity, true);
    }
}
