/*
 * Binds each view field of SearchContactsActivity by resource id, failing on a missing or wrongly
 * typed view, and routes the send button's taps to onSendClick through a debouncing listener.
 * unbind nulls every bound field and detaches that listener, and it may run only once.
 */
package com.norrerex.uisdk.search;

import android.view.View;
import android.widget.ImageView;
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
import com.norrerex.uisdk.ui.search.MaterialSearchView;
import com.facebook.shimmer.ShimmerFrameLayout;

public class SearchContactsActivity_ViewBinding implements Unbinder {
  public SearchContactsActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  public View sendButton;

  @UiThread
  public SearchContactsActivity_ViewBinding(final SearchContactsActivity target, View source) {
    this.target = target;

    View view;
    target.errorView = Utils.findRequiredView(source, R.id.message_layout, "field 'errorView'");
    target.selectedChatView = Utils.findRequiredView(source, R.id.selected_view, "field 'selectedChatView'");
    target.divider = Utils.findRequiredView(source, R.id.top_divider, "field 'divider'");
    target.toolbarContainer = Utils.findRequiredView(source, R.id.toolbar_container, "field 'toolbarContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'tvError'", TextView.class);
    target.ivErrorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'ivErrorIcon'", ImageView.class);
    // One lookup serves both the ivSentIcon field, after a type-checked cast, and the onSendClick
    // wiring.
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'ivSentIcon' and method 'onSendClick'");
    target.ivSentIcon = Utils.castView(view, R.id.send_btn, "field 'ivSentIcon'", ImageView.class);
    sendButton = view;
    // DebouncingOnClickListener drops taps that arrive in a rapid burst, so a double tap does not
    // send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick();
      }
    });
    target.selectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_recycler_view, "field 'selectedRecyclerView'", RecyclerView.class);
    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
  }

  /**
   * target is cleared first, so a second call throws instead of clearing the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchContactsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.errorView = null;
    target.selectedChatView = null;
    target.divider = null;
    target.toolbarContainer = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tvError = null;
    target.ivErrorIcon = null;
    target.ivSentIcon = null;
    target.selectedRecyclerView = null;
    target.shimmerViewContainer = null;
    target.searchView = null;

    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
