/*
 * Row click handler that SearchListAdapter installs on each bound item view; it forwards the
 * holder's current adapter position to the adapter's OnItemClickListener.
 */
package com.norrerex.uisdk.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickListener implements View.OnClickListener {

    public final SearchListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(SearchListAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, not at bind time, so moves made after binding are
        // reflected; -1 is passed on as it is.
        SearchListAdapter.getItemClickListener(adapter).onItemClick(holder.getAdapterPosition());
    }
}
