/*
 * Forwards long presses on a list item to the fragment's options for that position, passing the
 * position on without any range check.
 */
package com.norrerex.uisdk.recentchats;

import com.norrerex.uisdk.interfaces.OnLongClickListener;

public class ConversationLongClickListener implements OnLongClickListener {
    public final RecentConversationListFragment fragment;

    public ConversationLongClickListener(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLongClick(int position) {
        fragment.showOptions(position);
    }
}
