/*
 * Forwards item clicks from the recent-conversations list to the fragment, which opens the
 * conversation at that position.
 */
package com.norrerex.uisdk.recentchats;

import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class ConversationClickListener implements OnItemClickListener {
    public final RecentConversationListFragment fragment;

    public ConversationClickListener(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // Negative positions are ignored; 0 and above are passed on.
        if (position >= 0) {
            RecentConversationListFragment.startConversationAt(fragment, position);
        }
    }
}
