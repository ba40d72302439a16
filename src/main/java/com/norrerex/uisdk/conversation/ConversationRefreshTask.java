package com.norrerex.uisdk.conversation;

import android.view.View;

/**
 * Runs after a refresh: resets paging and redraws the whole list, then restores loading, menu,
 * toolbar and input state.
 */
public class ConversationRefreshTask implements Runnable {

    public final ConversationActivity activity;

    public ConversationRefreshTask(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        ConversationActivity.resetPaging(activity);

        ConversationActivity.getAdapter(activity).notifyDataSetChanged();

        // Returns to the saved last position, one pixel below the top edge.
        ConversationActivity.getLayoutManager(activity).scrollToPositionWithOffset(
                ConversationActivity.getLastPosition(activity), 1);

        ConversationActivity.hideLoadMore(activity);

        this.activity.pbUpdate.setVisibility(View.GONE);

        ConversationActivity.setLoading(activity, false);

        if (ConversationActivity.getProgressDialog(activity).isShowing()) {

            ConversationActivity.getProgressDialog(activity).dismiss();
        }

        ConversationActivity.setListBusy(activity, true);

        // Loading more stays off while a pagination is in progress.
        ConversationActivity.setLoadEnabled(activity, !ConversationActivity.isPaginating(activity));

        activity.invalidateOptionsMenu();

        ConversationActivity.refreshToolbar(activity);

        ConversationActivity.updateListState(
                activity, false, false);

        ConversationActivity.refreshInputState(activity);

        ConversationActivity.resetInputState(activity);
    }
}
