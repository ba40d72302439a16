/*
 * Click handler for a group-chat list row that opens the profile dialog of the tapped
 * conversation. It reaches the adapter's items and dialog through GroupChatAdapter's static
 * accessors.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.Conversation;

public class ConversationClickListener implements View.OnClickListener {
  public final GroupChatAdapter adapter;
  public final RecyclerView.ViewHolder holder;

  public ConversationClickListener(GroupChatAdapter adapter, RecyclerView.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override public void onClick(View view) {

    if (GroupChatAdapter.getProfileDialog(adapter) != null) {

      // The position is read at click time, so it follows rows that moved after binding. The item
      // at that position is cast to Conversation.
      Conversation conversation =
        (Conversation) GroupChatAdapter.getItems(adapter).get(holder.getAdapterPosition());

      GroupChatAdapter.getProfileDialog(adapter).showProfile(conversation.getTitle(), conversation.getProfileColor(), conversation, null);
    }
  }
}
