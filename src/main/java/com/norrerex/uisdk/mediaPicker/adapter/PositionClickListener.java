/*
 * Forwards a click on a grid cell to the grid adapter's itemClickListener with the position fixed
 * at construction.
 */
package com.norrerex.uisdk.mediaPicker.adapter;

import android.view.View;

public class PositionClickListener implements View.OnClickListener {

	public final int position;
	public final MediaGridAdapter adapter;

	public PositionClickListener(MediaGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set after binding is still used, and a null
		// listener makes clicks do nothing.
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemClick(position);
		}
	}
}
