/*
 * Toggles the selected flag of the User behind a checkbox row, reports the click to the adapter's
 * item listener and then sets the row's checkbox to match the new flag.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.R;

public class ContactCheckClickListener implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ContactCheckClickListener(ContactAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The flag is flipped before the listener runs, so the listener already sees the new
        // selection state.
        User user = (User) ContactAdapter.itemsOf(adapter).get(holder.getAdapterPosition());
        user.setContactSelected(!user.isContactSelected());
        ContactAdapter.itemClickListenerOf(adapter).onItemClick(holder.getAdapterPosition());
        CheckBox cbUser = view.findViewById(R.id.selectUserCheckBox);
        cbUser.setChecked(user.isContactSelected());
    }
}
