package com.norrerex.uisdk.conversation;

import android.view.View;

/**
 * Runs after messages load: redraws the list, restores menu, toolbar and loading state, then picks
 * the empty or filled view.
 */
public class ConversationLoadedTask implements Runnable {

    public final ConversationActivity activity;

    public ConversationLoadedTask(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        ConversationActivity.getAdapter(activity).notifyDataSetChanged();

        ConversationActivity.setLoadEnabled(activity, !ConversationActivity.isPaginating(activity));

        activity.invalidateOptionsMenu();

        ConversationActivity.refreshToolbar(activity);

        activity.pbUpdate.setVisibility(View.GONE);

        ConversationActivity.setLoading(activity, false);

        if (ConversationActivity.getProgressDialog(activity).isShowing()) {

            ConversationActivity.getProgressDialog(activity).dismiss();
        }

        // Only a list of exactly one entry shows the empty state. Any other size, zero included,
        // hides the load-more view.
        if (ConversationActivity.getMessages(activity).size() == 1) {

            ConversationActivity.showEmptyState(activity);

        } else {

            ConversationActivity.hideLoadMore(activity);
        }

        ConversationActivity.updateListState(
                activity, false, false);

        ConversationActivity.refreshInputState(activity);
    }
}
