/*
 * Opens the conversation screen for a tapped row. The position is used to read the fragment's
 * shared item list, and the fragment's context is passed along.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class GroupItemClickListener implements OnItemClickListener {

    public final GroupsListFragment fragment;

    public GroupItemClickListener(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {

        // The position must index a Conversation. A String marker such as "load_more" at that
        // index would throw ClassCastException.
        Conversation conversation = (Conversation) fragment.conversationItems.get(position);
        ConversationUtils.startConversationActivity(GroupsListFragment.getFragmentContext(fragment), conversation);
    }
}
