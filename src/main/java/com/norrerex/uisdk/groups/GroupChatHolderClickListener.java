/*
 * Row click handler that forwards the holder's current adapter position to the item click listener
 * registered on GroupChatAdapter. It does nothing when no listener is set.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupChatHolderClickListener implements View.OnClickListener {
  public final GroupChatAdapter adapter;
  public final RecyclerView.ViewHolder holder;

  public GroupChatHolderClickListener(GroupChatAdapter adapter, RecyclerView.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override public void onClick(View view) {
    if (GroupChatAdapter.getItemClickListener(adapter) != null) {
      GroupChatAdapter.getItemClickListener(adapter)
        .onItemClick(holder.getAdapterPosition());
    }
  }
}
