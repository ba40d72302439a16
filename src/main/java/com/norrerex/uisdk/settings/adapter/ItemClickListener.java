/*
 * Row click listener that reports the holder's adapter position to the adapter's item click
 * listener, reading it at click time so it matches the row's current place.
 */
package com.norrerex.uisdk.settings.adapter;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final SettingsListAdapter adapter;
    public final SettingsListAdapter.ItemViewHolder holder;

    public ItemClickListener(final SettingsListAdapter adapter,final SettingsListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        SettingsListAdapter.getItemClickListener(adapter).onItemClick(this.holder.getAdapterPosition());
    }
}
