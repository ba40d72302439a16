/*
 * Replaces the list contents with a freshly loaded batch. It hides the retry bar and the update
 * progress bar and empties the new-group and blocked lists. On the main page it also empties
 * mainItems, and then appendUsers adds the items.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import java.util.List;

public class ContactsReloadTask implements Runnable {
    public final ContactsListFragment fragment;
    public final List items;

    public ContactsReloadTask(ContactsListFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        ContactsListFragment.showRetry(fragment, false, false);

        ContactsListFragment.showContactList(fragment);
        fragment.pbUpdate.setVisibility(View.GONE);

        ContactsListFragment.newGroupItems.clear();
        ContactsListFragment.blockedItems.clear();

        if (ContactsListFragment.isMainPage(fragment)) {
            ContactsListFragment.mainItems.clear();

            fragment.hideProgress();
            // shouldRestoreSelection is set to true only on the main page, after mainItems is
            // cleared.
            ContactsListFragment.shouldRestoreSelection = true;
        }

        ContactsListFragment.appendUsers(fragment, items, false);
    }
}
