/*
 * Forwards a row click to the adapter's item click listener when one is set. The position is read
 * from the holder at click time, so it reflects rows that moved after binding.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickListener implements View.OnClickListener {

    public final RecentChatAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(RecentChatAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (RecentChatAdapter.getItemClickListener(adapter) != null) {
            RecentChatAdapter.getItemClickListener(adapter).onItemClick(holder.getAdapterPosition());
        }
    }
}
