/*
 * Inserts a newly added user into the visible contact list and refreshes the adapter, counts and
 * view. On the new-group page it updates only the new-group list; otherwise it updates the main
 * list, the user's presence, both totals and the contacts cache.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.apisdk.model.User;

public class ContactAddAfterTask implements Runnable {
    public final ContactsListFragment fragment;
    public final User user;

    public ContactAddAfterTask(ContactsListFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        if (ContactsListFragment.isNewGroupPage(fragment)) {
            // The user goes just after selectedPosition, so with selectedPosition 2 it lands at
            // index 3; an index past the list's size makes add throw.
            ContactsListFragment.newGroupItems.add(ContactsListFragment.selectedPosition + 1, user);

            ContactsListFragment.notifyListChanged(fragment, ContactsListFragment.newGroupItems);
            ContactsListFragment.getNewGroupAdapter(fragment).setItems(ContactsListFragment.newGroupItems);
            ContactsListFragment.setItemCount(fragment, ContactsListFragment.newGroupItems.size());
            ContactsListFragment.showContactList(fragment);

            ContactsListFragment.incrementTotalItemCount(fragment);
        } else {
            ContactsListFragment.mainItems.add(ContactsListFragment.selectedPosition + 1, user);

            ContactsListFragment.notifyListChanged(fragment, ContactsListFragment.mainItems);
            ContactsListFragment.getContactAdapter(fragment).setItems(ContactsListFragment.mainItems);
            ContactsListFragment.setItemCount(fragment, ContactsListFragment.mainItems.size());
            ContactsListFragment.showContactList(fragment);

            ContactsListFragment.getPresenter(fragment).updateUserPresence(false, user);

            ContactsListFragment.incrementTotalItemCount(fragment);
            // totalContacts grows only on this branch, so inserts on the new-group page leave it
            // unchanged.
            ContactsListFragment.totalContacts++;

            ContactsListFragment.saveContactsCache(fragment);
        }
    }
}
