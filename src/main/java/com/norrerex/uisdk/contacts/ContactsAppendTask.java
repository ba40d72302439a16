/*
 * Runs removeLastItem and then appendUsers with the given items and true, whereas the reload task
 * passes false after clearing the lists.
 */
package com.norrerex.uisdk.contacts;

import java.util.List;

public class ContactsAppendTask implements Runnable {
    public final ContactsListFragment fragment;
    public final List items;

    public ContactsAppendTask(ContactsListFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        ContactsListFragment.removeLastItem(fragment);
        ContactsListFragment.appendUsers(fragment, items, true);
    }
}
