/*
 * Tells the main contact adapter that its whole data set changed, so every visible row is bound
 * again.
 */
package com.norrerex.uisdk.contacts;

public class ContactsNotifyTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsNotifyTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.getContactAdapter(fragment).notifyDataSetChanged();
    }
}
