/*
 * Click listener on a row's notification switch that reports the holder's current adapter position
 * to the adapter's item click listener, the same path a row tap takes.
 */
package com.norrerex.uisdk.settings.adapter;

import android.view.View;

public class SwitchClickListener implements View.OnClickListener {
    public final SettingsListAdapter adapter;
    public final SettingsListAdapter.ItemViewHolder holder;

    public SwitchClickListener(final SettingsListAdapter adapter,final SettingsListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        SettingsListAdapter.getItemClickListener(adapter).onItemClick(this.holder.getAdapterPosition());
    }
}
