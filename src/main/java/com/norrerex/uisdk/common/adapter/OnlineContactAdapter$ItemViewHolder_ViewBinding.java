/*
 * Binds an online-contact row holder's profile image, online icon and name fields to views found
 * by id in the row, and clears them on unbind. unbind works once for each binding; a second call
 * throws.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircularImageView;

public class OnlineContactAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public OnlineContactAdapter.ItemViewHolder holder;

  @UiThread
  public OnlineContactAdapter$ItemViewHolder_ViewBinding(OnlineContactAdapter.ItemViewHolder holder, View source) {
    this.holder = holder;

    // Both image views must be CircularImageView in the layout, or this lookup throws with the
    // quoted field name.
    holder.ivUserProfile = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'ivUserProfile'", CircularImageView.class);
    holder.ivOnlineIcon = Utils.findRequiredViewAsType(source, R.id.online_icon, "field 'ivOnlineIcon'", CircularImageView.class);
    holder.tvUserName = Utils.findRequiredViewAsType(source, R.id.owner_name, "field 'tvUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineContactAdapter.ItemViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivUserProfile = null;
    holder.ivOnlineIcon = null;
    holder.tvUserName = null;
  }
}
