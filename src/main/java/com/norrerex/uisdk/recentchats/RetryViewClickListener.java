/*
 * Routes clicks on the bound retry view to the fragment's retry handler. Butter Knife's
 * DebouncingOnClickListener drops clicks that arrive too soon after one already handled, so rapid
 * taps trigger only one retry.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class RetryViewClickListener extends DebouncingOnClickListener {
    public final RecentConversationListFragment_ViewBinding binding;
    public final RecentConversationListFragment fragment;

    public RetryViewClickListener(RecentConversationListFragment_ViewBinding binding, RecentConversationListFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onRetryClick();
    }

}
