/*
 * Binds an attachment row holder's icon and title fields to views found by id in the row, and
 * clears them again on unbind. The constructor fills the fields, and unbind can succeed only once
 * for each binding.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class AttachmentRecyclerViewAdapter$AttachmentRecyclerViewHolder_ViewBinding implements Unbinder {
  public AttachmentRecyclerViewAdapter.AttachmentRecyclerViewHolder holder;

  @UiThread
  public AttachmentRecyclerViewAdapter$AttachmentRecyclerViewHolder_ViewBinding(
      AttachmentRecyclerViewAdapter.AttachmentRecyclerViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the row has no view with this id or the view has another
    // type. The quoted field name is put into that error.
    holder.ivAttachment = Utils.findRequiredViewAsType(source, R.id.attachment_icon, "field 'ivAttachment'", ImageView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentRecyclerViewAdapter.AttachmentRecyclerViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // this.holder is set to null before the fields are cleared, so a second unbind call fails the
    // check above and throws.
    this.holder = null;

    holder.ivAttachment = null;
    holder.tvTitle = null;
  }
}
