/*
 * Routes a tapped contact row into SearchContactsActivity: in share mode the row's selection is
 * toggled, otherwise its conversation is opened, both with false as the second argument.
 */
package com.norrerex.uisdk.search;

import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class ContactClickListener implements OnItemClickListener {

    public final SearchContactsActivity activity;

    public ContactClickListener(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (activity.isShareOption) {
            activity.toggleSelection(position, false);
        } else {
            activity.openConversation(position, false);
        }
    }
}
