/*
 * Handles a tap on the adapter's retry item. Without a network it does nothing; otherwise it turns
 * the last item back into the loading marker and requests the next page.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.uisdk.interfaces.OnRetryClickListener;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

public class RetryClickListener implements OnRetryClickListener {

    public final GroupsListFragment fragment;

    public RetryClickListener(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetryClicked(int position) {
        // Return if network is not available.
        if (!GlobalFunctionsUtil.isNetworkAvailable(GroupsListFragment.getFragmentContext(fragment))) {
            return;
        }

        // Passing false replaces the last item and requests a page, rather than only posting the
        // load-more item.
        GroupsListFragment.requestPageOf(fragment, false);
    }
}
