/*
 * Tells whichever adapter the current page uses that the item at one position changed. The
 * new-group check runs before the blocked check, and only the main contact list also saves the
 * contacts cache.
 */
package com.norrerex.uisdk.contacts;

import androidx.recyclerview.widget.RecyclerView;

public class ContactItemChangedTask implements Runnable {
    public final ContactsListFragment fragment;
    public final int position;

    public ContactItemChangedTask(ContactsListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        RecyclerView.Adapter adapter;

        if (ContactsListFragment.isNewGroupPage(fragment))
            adapter = ContactsListFragment.getNewGroupAdapter(fragment);
        else if (ContactsListFragment.isBlockedContact(fragment))
            adapter = ContactsListFragment.getBlockedAdapter(fragment);
        else {
            // Main-list changes are saved to the cache right after the redraw request, and the
            // method then returns early.
            ContactsListFragment.getContactAdapter(fragment).notifyItemChanged(position);
            ContactsListFragment.saveContactsCache(fragment);
            return;
        }

        adapter.notifyItemChanged(position);
    }
}
