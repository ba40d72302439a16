/*
 * Handles a tap on a search result. On the new-group page, with a selection listener set, it
 * reports the User and then updates the fragment's new-group state for that user.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class SearchContactSelectListener implements OnItemClickListener {
    public final ContactsListFragment fragment;

    public SearchContactSelectListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        User user = (User) ContactsListFragment.getSearchAdapter(fragment).getItems().get(position);
        // On any other page, or with no listener, the tap is ignored.
        if (ContactsListFragment.isNewGroupPage(fragment) && ContactsListFragment.getSelectionListener(fragment) != null) {
            ContactsListFragment.getSelectionListener(fragment).onValue(user);
            ContactsListFragment.updateNewGroupUser(fragment, user);
        }
    }
}
