/*
 * Binds the single RecyclerView of an online-contacts row to
 * ContactAdapter.OnlineContactViewHolder.recyclerView and releases it on unbind.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class ContactAdapter$OnlineContactViewHolder_ViewBinding implements Unbinder {
  public ContactAdapter.OnlineContactViewHolder target;

  @UiThread
  public ContactAdapter$OnlineContactViewHolder_ViewBinding(
      ContactAdapter.OnlineContactViewHolder target, View source) {
    this.target = target;

    // Unlike the optional lookups used for contact rows, this lookup is required: a layout without
    // recycler_view makes binding throw.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.OnlineContactViewHolder target = this.target;
    // Same one-shot rule as other unbinders: a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
