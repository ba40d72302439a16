/*
 * Runnable that redraws the conversation after a refresh and marks the chat as ready. It rebinds
 * the whole list and scrolls so that the last removed index sits 1 pixel from the start edge. It
 * then runs the same finishing steps as a completed load and caches the messages at the end.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class ConversationRefreshTask implements Runnable {

    public final ConversationActivity activity;

    public ConversationRefreshTask(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        ConversationActivity.callHideTypingIndicator(activity);

        // The full rebind comes before the scroll, so the layout manager scrolls over the updated
        // items.
        ConversationActivity.getMessageAdapter(activity).notifyDataSetChanged();

        ConversationActivity.getLayoutManager(activity).scrollToPositionWithOffset(
                ConversationActivity.getLastRemovedIndex(activity), 1);

        ConversationActivity.callShowTypingState(activity);

        this.activity.pbUpdate.setVisibility(View.GONE);

        ConversationActivity.callSetShimmerVisible(activity, false);

        if (ConversationActivity.getProgressDialog(activity).isShowing()) {

            ConversationActivity.getProgressDialog(activity).dismiss();
        }

        // The chat is marked ready before the header, menu and data steps that follow it.
        ConversationActivity.setChatReady(activity, true);

        // The header opens the profile from now on, unless the user was deleted.
        ConversationActivity.callSetHeaderClickable(activity, !ConversationActivity.isUserDeleted(activity));

        activity.invalidateOptionsMenu();

        ConversationActivity.callApplyConversationData(activity);

        ConversationActivity.callSetRetryVisibleAndRefresh(
                activity, false, false);

        ConversationActivity.callShowInputDisabledReason(activity);

        // Caching runs last, after the list and the views have settled.
        ConversationActivity.callCacheMessages(activity);
    }
}
