/*
 * Assigns UserSettings' views from the inflated layout and sends taps on the retry view to
 * onRetryClick, then clears all of it in unbind. The constructor throws when a required view id is
 * missing or has the wrong type. unbind may run only once, because a second call finds target null
 * and throws.
 */
package com.norrerex.uisdk.settings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class UserSettings_ViewBinding implements Unbinder {
    public UserSettings target;

    /**
     * Kept here so unbind can still clear the click listener after the activity's tvRetry field is
     * nulled.
     */
    public View retryView;

    @UiThread
    public UserSettings_ViewBinding(UserSettings target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.pbUpdate = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'pbUpdate'", ProgressBar.class);
        // Looked up once as a plain View because it serves both the tvRetry field and the click
        // listener.
        View view = Utils.findRequiredView(source, R.id.retry, "field 'tvRetry' and method 'onRetryClick'");
        target.tvRetry = Utils.castView(view, R.id.retry, "field 'tvRetry'", TextView.class);
        retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick();
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserSettings target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a repeat call is rejected instead of running twice.
        this.target = null;

        target.toolbar = null;
        target.mRecyclerView = null;
        target.progressBar = null;
        target.pbUpdate = null;
        target.tvRetry = null;
        target.swipeRefreshLayout = null;

        // Removing the listener stops taps from reaching an activity whose views are gone.
        retryView.setOnClickListener(null);
        retryView = null;
    }
}
