/*
 * Runnable that finishes the screen once the conversation has loaded. It rebinds the list, makes
 * the header clickable unless the user is deleted, rebuilds the options menu and applies the
 * conversation data. It then hides the progress bar, shimmer and dialog, picks the empty or typing
 * state, and shows why input is disabled.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class ConversationLoadedTask implements Runnable {

    public final ConversationActivity activity;

    public ConversationLoadedTask(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        ConversationActivity.getMessageAdapter(activity).notifyDataSetChanged();

        ConversationActivity.callSetHeaderClickable(activity, !ConversationActivity.isUserDeleted(activity));

        activity.invalidateOptionsMenu();

        ConversationActivity.callApplyConversationData(activity);

        activity.pbUpdate.setVisibility(View.GONE);

        ConversationActivity.callSetShimmerVisible(activity, false);

        // The dialog is dismissed only if it is still showing.
        if (ConversationActivity.getProgressDialog(activity).isShowing()) {

            ConversationActivity.getProgressDialog(activity).dismiss();
        }

        // Only a list of exactly one entry shows the empty state. Any other size, zero included,
        // hides the empty-state view.
        if (ConversationActivity.getMessageList(activity).size() == 1) {

            ConversationActivity.callShowNoMessagesView(activity);

        } else {

            ConversationActivity.callShowTypingState(activity);
        }

        // Both flags are passed as false, which is the same call that ConversationRefreshTask
        // makes.
        ConversationActivity.callSetRetryVisibleAndRefresh(
                activity, false, false);

        ConversationActivity.callShowInputDisabledReason(activity);
    }
}
