/*
 * Forwards a tap on an attachment row to the adapter's item listener, passing the holder's current
 * adapter position. Nothing happens when the adapter was built with a null listener.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

public class AttachmentClickListener implements View.OnClickListener {

  public final AttachmentRecyclerViewAdapter adapter;

  public final AttachmentRecyclerViewAdapter.AttachmentRecyclerViewHolder holder;

  public AttachmentClickListener(AttachmentRecyclerViewAdapter adapter,
      AttachmentRecyclerViewAdapter.AttachmentRecyclerViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    if(AttachmentRecyclerViewAdapter.getItemClickListener(adapter) != null) {
      // The position is read when the tap happens, not when the row was bound, so it follows moves
      // made since binding. It can be RecyclerView.NO_POSITION (-1), and it is passed on as is.
      AttachmentRecyclerViewAdapter.getItemClickListener(adapter).onItemClick(holder.getAdapterPosition());
    }
  }
}
