/*
 * Binds PlacePicker's annotated fields to views found by id in source, and routes clicks on the
 * send view to onSendLocationClick; unbind later reverses this. Each lookup throws an exception
 * naming the field when its view is missing or of the wrong type, so the layout must contain every
 * id used here.
 */
package com.norrerex.uisdk.placePicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.search.MaterialSearchView;

public class PlacePicker_ViewBinding implements Unbinder {
  public PlacePicker target;

  public View sendLocationView;

  @UiThread
  public PlacePicker_ViewBinding(PlacePicker target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.persistentBottomSheet = Utils.findRequiredView(source, R.id.bottomsheet, "field 'persistentBottomSheet'");
    target.toolbarContainer = Utils.findRequiredView(source, R.id.toolbar_container, "field 'toolbarContainer'");
    target.noResultsErrorView = Utils.findRequiredView(source, R.id.message_layout, "field 'noResultsErrorView'");
    target.mapView = Utils.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.ivError = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'ivError'", ImageView.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'tvErrorMessage'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvSelectLocation = Utils.findRequiredViewAsType(source, R.id.selectLocation, "field 'tvSelectLocation'", TextView.class);
    // A single lookup serves both the field and the click method. The view is kept in
    // sendLocationView so unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.sendLocation, "field 'tvSendLocation' and method 'onSendLocationClick'");
    target.tvSendLocation = Utils.castView(view, R.id.sendLocation, "field 'tvSendLocation'", TextView.class);
    sendLocationView = view;
    // The debouncing listener ignores any click that arrives before the next frame after one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendLocationClick();
      }
    });
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacePicker target = this.target;
    // target doubles as the bound flag: the first unbind nulls it, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views once unbound.
    target.rootView = null;
    target.persistentBottomSheet = null;
    target.toolbarContainer = null;
    target.noResultsErrorView = null;
    target.mapView = null;
    target.ivError = null;
    target.tvErrorMessage = null;
    target.toolbar = null;
    target.searchView = null;
    target.recyclerView = null;
    target.tvSelectLocation = null;
    target.tvSendLocation = null;
    target.loadingProgress = null;

    // Detaching the listener removes the view's reference to this binding and its target.
    sendLocationView.setOnClickListener(null);
    sendLocationView = null;
  }
}
