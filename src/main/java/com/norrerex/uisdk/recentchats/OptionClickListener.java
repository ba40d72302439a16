/*
 * Opens the adapter's profile dialog for the conversation in the tapped row, passing that
 * conversation's title and profile color.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.Conversation;

public class OptionClickListener implements View.OnClickListener {

    public final RecentChatAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public OptionClickListener(RecentChatAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION means the holder is no longer bound to a row, so the item lookup is skipped.
        if (RecentChatAdapter.getProfileDialog(adapter) != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            Conversation conversation = (Conversation) RecentChatAdapter.getItems(adapter).get(holder.getAdapterPosition());
            RecentChatAdapter.getProfileDialog(adapter).showProfile(conversation.getTitle(), conversation.getProfileColor(), conversation, null);
        }
    }
}
