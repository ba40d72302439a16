/*
 * Connects the fragment's view fields to the views of an inflated layout, and routes clicks on the
 * retry view to the fragment's onRetryClick through a debouncing listener. The constructor fills
 * every field from the source view and fails if a required view is missing or has the wrong type.
 * unbind sets those fields to null again, removes the click listener and may run only once. The
 * binding keeps its own reference to the retry view so unbind can remove the listener after the
 * fragment's tvRetry field has been cleared.
 */
package com.norrerex.uisdk.contacts;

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

public class ContactsListFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to mark that the bindings are
     * already cleared.
     */
    public ContactsListFragment target;

    /**
     * Kept apart from target.tvRetry because unbind sets that field to null before it removes the
     * listener.
     */
    public View retryView;

    @UiThread
    public ContactsListFragment_ViewBinding(final ContactsListFragment target, View source) {
        this.target = target;

        target.errorView = Utils.findRequiredView(source, R.id.message_layout, "field 'errorView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.pbUpdate = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'pbUpdate'", ProgressBar.class);
        View view;
        // The retry view is looked up once and then cast, so one lookup serves both the tvRetry
        // field and the click listener.
        view = Utils.findRequiredView(source, R.id.retry, "field 'tvRetry' and method 'onRetryClick'");
        target.tvRetry = Utils.castView(view, R.id.retry, "field 'tvRetry'", TextView.class);
        retryView = view;
        view.setOnClickListener(new RetryClickListener(this, target));
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);

        target.ivError = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'ivError'", ImageView.class);
        target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'tvErrorMessage'", TextView.class);
        target.shimmerTopContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_top_container, "field 'shimmerTopContainer'", ShimmerFrameLayout.class);
        target.shimmerOnlineContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_online_view_container, "field 'shimmerOnlineContainer'", ShimmerFrameLayout.class);
        target.shimmerHeaderContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_header_container, "field 'shimmerHeaderContainer'", ShimmerFrameLayout.class);
        target.shimmerMainContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerMainContainer'", ShimmerFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactsListFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorView = null;
        target.mRecyclerView = null;
        target.pbUpdate = null;
        target.tvRetry = null;
        target.swipeRefreshLayout = null;
        target.ivError = null;
        target.tvErrorMessage = null;
        target.shimmerTopContainer = null;
        target.shimmerOnlineContainer = null;
        target.shimmerHeaderContainer = null;
        target.shimmerMainContainer = null;

        retryView.setOnClickListener(null);
        retryView = null;
    }
}
