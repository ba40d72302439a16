package com.norrerex.uisdk.recentchats;

import com.norrerex.uisdk.interfaces.OnRetryClickListener;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

public class RetryClickListener implements OnRetryClickListener {
    public final RecentConversationListFragment fragment;

    public RetryClickListener(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetryClicked(int position) {
        // Without a network the tap does nothing. loadMoreItemsOf(false) is called only when a
        // connection is available.
        if (GlobalFunctionsUtil.isNetworkAvailable(fragment.getContext2())) {
            RecentConversationListFragment.loadMoreItemsOf(fragment, false);
        }
    }
}
