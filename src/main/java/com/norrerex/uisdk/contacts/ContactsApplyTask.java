/*
 * Empties the list for the current page, rebinds that page's adapter to the now-empty list, then
 * calls updateErrorState with false.
 */
package com.norrerex.uisdk.contacts;

import java.util.List;

public class ContactsApplyTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsApplyTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactAdapter adapter;
        List<Object> list;

        // The blocked page is checked first. The new-group list is used on the new-group page or
        // whenever group participants exist, so three participants on the main page still clear
        // newGroupItems. Otherwise the main list is used.
        if (ContactsListFragment.isBlockedContact(fragment)) {
            ContactsListFragment.blockedItems.clear();
            adapter = ContactsListFragment.getBlockedAdapter(fragment);
            list = ContactsListFragment.blockedItems;

        } else if (ContactsListFragment.isNewGroupPage(fragment) || (ContactsListFragment.getGroupParticipants(fragment) != null && ContactsListFragment.getGroupParticipants(fragment).size() > 0)) {
            ContactsListFragment.newGroupItems.clear();
            adapter = ContactsListFragment.getNewGroupAdapter(fragment);
            list = ContactsListFragment.newGroupItems;

        } else {
            ContactsListFragment.mainItems.clear();
            adapter = ContactsListFragment.getContactAdapter(fragment);
            list = ContactsListFragment.mainItems;
        }
        adapter.setItems(list);
        ContactsListFragment.updateErrorState(fragment, false);
    }
}
