/*
 * Puts a user at the top of the blocked list, rebinds the blocked adapter to that list and sets
 * the item count to the list's new size.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.apisdk.model.User;

public class ContactsInsertUserTask implements Runnable {
    public final ContactsListFragment fragment;
    public final User user;

    public ContactsInsertUserTask(ContactsListFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {

        ContactsListFragment.showContactList(fragment);
        ContactsListFragment.blockedItems.add(0, user);

        ContactsListFragment.getBlockedAdapter(fragment).setItems(ContactsListFragment.blockedItems);
        // For example, two blocked users before the insert give an item count of three.
        ContactsListFragment.setItemCount(fragment, ContactsListFragment.blockedItems.size());
    }
}
