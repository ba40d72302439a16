/*
 * Forwards a row long press to the adapter's long-click listener when one is set. The fragment
 * passes no such listener when recent chat options are disabled.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemLongClickListener implements View.OnLongClickListener {

    public final RecentChatAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemLongClickListener(RecentChatAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (RecentChatAdapter.getLongClickListener(adapter) != null) {
            RecentChatAdapter.getLongClickListener(adapter).onLongClick(holder.getAdapterPosition());
        }
        // Returning true consumes the long press even when there is no listener, so no ordinary
        // click follows it.
        return true;
    }
}
