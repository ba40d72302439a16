/*
 * Connects a GroupsListFragment to its layout. The constructor finds the list, shimmer, progress,
 * swipe, error and retry views, stores them in the fragment's fields, and sends retry taps to
 * onRetryClick. unbind nulls those fields, removes the retry listener, and throws if it is called
 * a second time.
 */
package com.norrerex.uisdk.groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class GroupsListFragment_ViewBinding implements Unbinder {
  public GroupsListFragment target;

  /**
   * Keeps the retry view so its listener can be removed after tvRetry on the fragment has been
   * nulled.
   */
  public View viewRetry;

  @UiThread
  public GroupsListFragment_ViewBinding(GroupsListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.shimmerRecyclerView = Utils.findRequiredViewAsType(source, R.id.shimmer_recycler_view, "field 'shimmerRecyclerView'", RecyclerView.class);
    target.pbUpdate = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'pbUpdate'", ProgressBar.class);
    View view;
    // One view fills the tvRetry field and also receives the click listener. The lookup fails if
    // R.id.retry is missing or is not a TextView.
    view = Utils.findRequiredView(source, R.id.retry, "field 'tvRetry' and method 'onRetryClick'");
    target.tvRetry = Utils.castView(view, R.id.retry, "field 'tvRetry'", TextView.class);
    viewRetry = view;
    view.setOnClickListener(new RetryClickListener2(this, target));
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noChatErrorView = Utils.findRequiredView(source, R.id.message_layout, "field 'noChatErrorView'");
    target.ivError = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'ivError'", ImageView.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'tvErrorMessage'", TextView.class);
    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_group_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsListFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.shimmerRecyclerView = null;
    target.pbUpdate = null;
    target.tvRetry = null;
    target.swipeRefreshLayout = null;
    target.noChatErrorView = null;
    target.ivError = null;
    target.tvErrorMessage = null;
    target.shimmerViewContainer = null;

    // Detaching the listener stops the retry view from holding this binding and the fragment.
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
