/*
 * Forwards a tap on a blocked-contacts row to the fragment's selection listener, passing the User
 * found at that row of the blocked adapter.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class BlockedContactSelectListener implements OnItemClickListener {
    public final ContactsListFragment fragment;

    public BlockedContactSelectListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        User user = (User) ContactsListFragment.getBlockedAdapter(fragment).getItems().get(position);
        // Without a selection listener the tap is ignored, but the User lookup above still runs
        // first.
        if (ContactsListFragment.getSelectionListener(fragment) != null) {
            ContactsListFragment.getSelectionListener(fragment).onValue(user);
        }
    }
}
