/*
 * Passes a long press on a contact row to the adapter's long-click listener, using the row's
 * current adapter position.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContactLongClickListener implements View.OnLongClickListener {
    public final ContactAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ContactLongClickListener(ContactAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (ContactAdapter.longClickListenerOf(adapter) != null) {
            ContactAdapter.longClickListenerOf(adapter).onLongClick(holder.getAdapterPosition());
        }
        // Returns true even when no listener is set, so the long press is always consumed.
        return true;
    }
}
