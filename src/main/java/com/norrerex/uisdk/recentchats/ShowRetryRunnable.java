/*
 * Shows the tap-to-retry banner after a failed load: hides the progress bar and shimmer, brings
 * the banner to the front and makes it clickable, then clears the more-pages flag and sets the
 * retry state with its second flag true.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

import com.norrerex.uisdk.R;

public class ShowRetryRunnable implements Runnable {
    public final RecentConversationListFragment fragment;

    public ShowRetryRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pbUpdate.setVisibility(View.GONE);
        fragment.setShimmerVisibleOf(false);
        fragment.tvRetry.setBackgroundResource(R.color.pm_black_translucent);
        fragment.tvRetry.setText(fragment.getContext2().getResources().getString(R.string.pm_tap_retry));
        fragment.tvRetry.bringToFront();
        fragment.tvRetry.setClickable(true);
        RecentConversationListFragment.setHasMorePages(fragment, false);
        RecentConversationListFragment.updateRetryStateOf(fragment, false, true);
    }

}
