/*
 * Shows the adapter's profile dialog for the User at this holder's row, passing the display name,
 * profile colour and the User itself.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.User;

public class ContactInfoClickListener implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ContactInfoClickListener(ContactAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // With no profile dialog the click does nothing, and no item lookup happens.
        if (ContactAdapter.profileDialogOf(adapter) != null) {
            User user = (User) ContactAdapter.itemsOf(adapter).get(holder.getAdapterPosition());
            ContactAdapter.profileDialogOf(adapter).showProfile(user.getDisplayName(), user.getProfileColor(), null, user);
        }
    }
}
