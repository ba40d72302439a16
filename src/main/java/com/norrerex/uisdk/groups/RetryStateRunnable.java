/*
 * Runnable that puts GroupsListFragment into its retry state. It stops further paging and hides
 * the progress bar and shimmer. It then gives the retry label a translucent background and the
 * tap-to-retry text.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import com.norrerex.uisdk.R;

public class RetryStateRunnable implements Runnable {
  public final GroupsListFragment fragment;

  public RetryStateRunnable(GroupsListFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {

    GroupsListFragment.setMoreAvailable(fragment, false);
    fragment.pbUpdate.setVisibility(View.GONE);
    GroupsListFragment.toggleShimmerOf(fragment, false);

    fragment.tvRetry.setBackgroundResource(R.color.pm_black_translucent);
    fragment.tvRetry.setText(GroupsListFragment.getFragmentContext(fragment).getResources().getString(R.string.pm_tap_retry));
    // The label is brought to the front and made clickable so that taps reach it over the list.
    fragment.tvRetry.bringToFront();
    fragment.tvRetry.setClickable(true);

    GroupsListFragment.setLoadingStateOf(fragment, false, true);
  }
}
