/*
 * Receives cached group conversations and shows them as the first screen of the groups list,
 * before the fragment reports that it has loaded. On a hit it hides the shimmer, replaces the
 * shared item list and redraws the adapter. Failures are ignored.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.uisdk.cache.GetCallback;
import com.norrerex.uisdk.cache.Result;

import java.util.List;

public class GroupsLoadCallback implements GetCallback<Conversation>
{
    public final GroupsListFragment fragment;
    public GroupsLoadCallback(GroupsListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Result<Conversation> result) {
        if (result.getCachedObject() != null) {
            List<Conversation> fetchedConversations = result.getCachedObject().getConversationList();
            // Applied only once, for a non-empty cache result while the fragment is not yet
            // loaded. This keeps cached data from overwriting a list filled later.
            if (fetchedConversations != null && fetchedConversations.size() > 0 && !GroupsListFragment.isLoaded(fragment)) {
                GroupsListFragment.toggleShimmerOf(fragment, false);
                fragment.pbUpdate.bringToFront();
                // The update spinner appears only while the retry bar is GONE, so the two are
                // never visible together.
                fragment.pbUpdate.setVisibility(fragment.tvRetry.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                fragment.conversationItems.clear();
                fragment.conversationItems.addAll(fetchedConversations);
                GroupsListFragment.getAdapter(fragment).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {

    }
}
