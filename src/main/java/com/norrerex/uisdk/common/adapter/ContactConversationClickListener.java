/*
 * Opens a conversation with the user shown in an online-contact row when the row is tapped. It
 * looks that user up in the adapter's users list by the holder's position, read at tap time.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.conversation.ConversationUtils;

public class ContactConversationClickListener implements View.OnClickListener {

  public final OnlineContactAdapter adapter;

  public final OnlineContactAdapter.ItemViewHolder holder;

  public ContactConversationClickListener(OnlineContactAdapter adapter,
      OnlineContactAdapter.ItemViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    // The bounds check ignores taps on rows that have no position (-1) or whose index is past the
    // end of the list, for example after the list shrank.
    if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < OnlineContactAdapter.getUsers(adapter).size()) {
      User user = (User) OnlineContactAdapter.getUsers(adapter).get(holder.getAdapterPosition());

      ConversationUtils.startConversationActivity(OnlineContactAdapter.getContext(adapter), user);
    }
  }
}
