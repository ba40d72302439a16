/*
 * Handles a row tap. In a selectable adapter it toggles the User's selected flag, reports the
 * click and syncs the checkbox; otherwise it only reports the click to the adapter's item
 * listener.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.R;

public class ContactSelectClickListener implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ContactSelectClickListener(ContactAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (ContactAdapter.isSelectableOf(adapter)) {
            User user = (User) ContactAdapter.itemsOf(adapter).get(holder.getAdapterPosition());
            user.setContactSelected(!user.isContactSelected());
            // The flag is flipped before the listener runs, so the listener sees the updated
            // selection.
            ContactAdapter.itemClickListenerOf(adapter).onItemClick(holder.getAdapterPosition());
            CheckBox cbUser = view.findViewById(R.id.selectUserCheckBox);
            cbUser.setChecked(user.isContactSelected());
        } else {
            // Non-selectable rows never touch the User or the checkbox.
            ContactAdapter.itemClickListenerOf(adapter).onItemClick(holder.getAdapterPosition());
        }
    }
}
