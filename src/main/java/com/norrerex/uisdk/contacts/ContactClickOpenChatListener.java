/*
 * Opens a conversation with the User at the tapped row of the main contact adapter, using the
 * fragment's context.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class ContactClickOpenChatListener implements OnItemClickListener {
    public final ContactsListFragment fragment;

    public ContactClickOpenChatListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the list the contact adapter currently holds.
        User user = (User) ContactsListFragment.getContactAdapter(fragment).getItems().get(position);
        ConversationUtils.startConversationActivity(ContactsListFragment.getFragmentContext(fragment), user);
    }
}
