/*
 * Voice call icon handler: it hands the row's item to removeFilter on the adapter's
 * SearchFilterListener.
 */
package com.norrerex.uisdk.search;

import android.view.View;

import com.norrerex.uisdk.search.item.SearchItem;

public class VoiceCallClickListener implements View.OnClickListener {

    public final SearchListAdapter adapter;
    public final SearchListAdapter.ItemViewHolder holder;

    public VoiceCallClickListener(SearchListAdapter adapter, SearchListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set or the holder position is outside the current
        // list. Examples are -1 for a row being removed, or an index past the end of a list that
        // filterItems shortened.
        if (SearchListAdapter.getActionListener(adapter) != null
                && holder.getAdapterPosition() >= 0
                && holder.getAdapterPosition() < SearchListAdapter.getItemList(adapter).size()) {
            SearchListAdapter.getActionListener(adapter)
                    .removeFilter((SearchItem) SearchListAdapter.getItemList(adapter).get(holder.getAdapterPosition()));
        }
    }
}
