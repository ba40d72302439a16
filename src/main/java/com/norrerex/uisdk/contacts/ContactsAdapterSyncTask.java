/*
 * Hands the shared mainItems list back to the main contact adapter, so the adapter shows that
 * list's current contents.
 */
package com.norrerex.uisdk.contacts;

public class ContactsAdapterSyncTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsAdapterSyncTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.getContactAdapter(fragment).setItems(ContactsListFragment.mainItems);
    }
}
