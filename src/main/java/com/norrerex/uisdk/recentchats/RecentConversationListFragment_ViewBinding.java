/*
 * Connects the fragment's view fields to views found in an inflated layout, and later disconnects
 * them. The constructor looks up each required view by id, casts it to the field's type and
 * attaches a click listener to the retry view. unbind reverses this work and can be called only
 * once.
 */
package com.norrerex.uisdk.recentchats;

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

public class RecentConversationListFragment_ViewBinding implements Unbinder {
  public RecentConversationListFragment target;

  public View retryView;

  @UiThread
  public RecentConversationListFragment_ViewBinding(RecentConversationListFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.pbUpdate = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'pbUpdate'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.retry, "field 'tvRetry' and method 'onRetryClick'");
    target.tvRetry = Utils.castView(view, R.id.retry, "field 'tvRetry'", TextView.class);
    // The retry view is kept in its own field so unbind can remove its click listener after the
    // fragment's field has been cleared.
    retryView = view;
    view.setOnClickListener(new RetryViewClickListener(this, target));
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noChatErrorView = Utils.findRequiredView(source, R.id.message_layout, "field 'noChatErrorView'");
    target.ivError = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'ivError'", ImageView.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'tvErrorMessage'", TextView.class);
    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentConversationListFragment target = this.target;
    // target is nulled right after this check, so a second unbind call fails here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the bound views.
    target.mRecyclerView = null;
    target.pbUpdate = null;
    target.tvRetry = null;
    target.swipeRefreshLayout = null;
    target.noChatErrorView = null;
    target.ivError = null;
    target.tvErrorMessage = null;
    target.shimmerViewContainer = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
