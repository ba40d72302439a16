/*
 * Click handler for a media cell. It sends the holder's adapter position, read at click time, to
 * the adapter's OnItemClickListener, and does nothing when the adapter has no listener.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GifItemClickListener implements View.OnClickListener {

    public final GifAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    /**
     * Binds click action to a media item view holder.
     */
    public GifItemClickListener(GifAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (GifAdapter.getClickListener(adapter) != null) {
            GifAdapter.getClickListener(adapter).onItemClick(holder.getAdapterPosition());
        }
    }
}
