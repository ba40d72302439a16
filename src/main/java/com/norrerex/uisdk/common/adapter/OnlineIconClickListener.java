/*
 * Passes a tap on a contact row's icon to the adapter's item listener, using the holder's position
 * read at tap time. OnlineContactAdapter sets it on every non-search row except online users in
 * status mode.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

public class OnlineIconClickListener implements View.OnClickListener {

  public final OnlineContactAdapter adapter;

  public final OnlineContactAdapter.ItemViewHolder holder;

  public OnlineIconClickListener(OnlineContactAdapter adapter,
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
