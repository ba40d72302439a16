/*
 * Passes a tap on a row's icon to the adapter's item listener, using the holder's position read at
 * tap time, or does nothing when no listener was given. OnlineContactAdapter sets it on icons in
 * search mode.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

public class OnlineContactClickListener implements View.OnClickListener {

  public final OnlineContactAdapter adapter;

  public final OnlineContactAdapter.ItemViewHolder holder;

  public OnlineContactClickListener(OnlineContactAdapter adapter,
      OnlineContactAdapter.ItemViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    if(OnlineContactAdapter.getItemClickListener(adapter) != null) {
      OnlineContactAdapter.getItemClickListener(adapter).onItemClick(holder.getAdapterPosition());
    }
  }
}
