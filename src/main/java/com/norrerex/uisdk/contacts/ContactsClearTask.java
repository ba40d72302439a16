/*
 * Posts a single call to removeLastItem on the fragment and makes no list or adapter changes of
 * its own.
 */
package com.norrerex.uisdk.contacts;

public class ContactsClearTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsClearTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.removeLastItem(fragment);
    }
}
