/*
 * Minimal RecyclerView holder for group-chat rows that only keeps a reference to the adapter that
 * created it.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupChatViewHolder extends RecyclerView.ViewHolder {

  public final GroupChatAdapter mAdapter;

  public GroupChatViewHolder(GroupChatAdapter mAdapter, View itemView) {
    super(itemView);
    this.mAdapter = mAdapter;
  }
}
