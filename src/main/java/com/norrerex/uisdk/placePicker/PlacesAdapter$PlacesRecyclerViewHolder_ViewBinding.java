/*
 * Binds the icon, title and description views of a place list row to a view holder's fields by id,
 * and clears those fields again on unbind.
 */
package com.norrerex.uisdk.placePicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class PlacesAdapter$PlacesRecyclerViewHolder_ViewBinding implements Unbinder {
  public PlacesAdapter.PlacesRecyclerViewHolder target;

  @UiThread
  public PlacesAdapter$PlacesRecyclerViewHolder_ViewBinding(
      PlacesAdapter.PlacesRecyclerViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, if the row layout lacks the
    // id or the view has another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.profileIcon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'tvDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesAdapter.PlacesRecyclerViewHolder target = this.target;
    // Unbinding a second time throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
