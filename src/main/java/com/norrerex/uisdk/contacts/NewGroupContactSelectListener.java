/*
 * Forwards a tap on a new-group row to the fragment's selection listener, passing the User at that
 * row of the new-group adapter.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class NewGroupContactSelectListener implements OnItemClickListener {
    public final ContactsListFragment fragment;

    public NewGroupContactSelectListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        User user = (User) ContactsListFragment.getNewGroupAdapter(fragment).getItems().get(position);
        // Without a selection listener the tap has no effect beyond the lookup.
        if (ContactsListFragment.getSelectionListener(fragment) != null) {
            ContactsListFragment.getSelectionListener(fragment).onValue(user);
        }
    }
}
