/*
 * Replaces the list's last item with the "retry_request" marker string through the fragment's
 * helper, so the final row becomes that marker.
 */
package com.norrerex.uisdk.recentchats;

public class RetryRequestRunnable implements Runnable {
    public final RecentConversationListFragment fragment;

    public RetryRequestRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        RecentConversationListFragment.replaceLastItemOf(fragment, "retry_request");
    }

}
