/*
 * Runnable that loads the shared static mainItems list into the fragment's contact adapter and
 * then tells the adapter its data changed, so the list redraws when this is run.
 */
package com.norrerex.uisdk.contacts;

public class ContactsRefreshRunnable implements Runnable {

    public final ContactsListFragment fragment;

    public ContactsRefreshRunnable(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.getContactAdapter(fragment).setItems(ContactsListFragment.mainItems);
        ContactsListFragment.getContactAdapter(fragment).notifyDataSetChanged();
    }
}
