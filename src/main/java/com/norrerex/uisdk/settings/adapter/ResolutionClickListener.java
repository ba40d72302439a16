/*
 * Click listener for one resolution row that stores its position as the selection, redraws the
 * list so only that row shows the check, then notifies the adapter's listener.
 */
package com.norrerex.uisdk.settings.adapter;

import android.view.View;

public class ResolutionClickListener implements View.OnClickListener {
    public final ResolutionAdapter adapter;
    public final int position;

    public ResolutionClickListener(final ResolutionAdapter adapter,final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ResolutionAdapter.setSelectedPosition(adapter, this.position);
        adapter.notifyDataSetChanged();
        // A listener must have been set through setListener before any row is tapped.
        ResolutionAdapter.getListener(adapter).onResolutionSelected(this.position);
    }
}
