/*
 * Same routing as ContactClickListener but passes true: in share mode toggleSelection, otherwise
 * openConversation, both on the activity for the clicked position.
 */
package com.norrerex.uisdk.search;

import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class ContactSelectListener implements OnItemClickListener {

    public final SearchContactsActivity activity;

    public ContactSelectListener(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (activity.isShareOption) {
            activity.toggleSelection(position, true);
        } else {
            activity.openConversation(position, true);
        }
    }
}
