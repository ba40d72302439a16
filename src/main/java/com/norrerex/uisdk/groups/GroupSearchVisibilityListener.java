/*
 * Hides the group header card, the add-members block and the separator while the search view is
 * open. It restores them when search closes.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import com.norrerex.uisdk.ui.search.MaterialSearchView;

public class GroupSearchVisibilityListener implements MaterialSearchView.SearchViewListener {

    private final GroupDetails details;

    public GroupSearchVisibilityListener(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void onSearchViewShown() {
        details.cvGroupDetails.setVisibility(View.GONE);
        details.llAddMembersBlock.setVisibility(View.GONE);
        details.separatorView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchViewClosed() {
        details.cvGroupDetails.setVisibility(View.VISIBLE);
        // Both lines give the same result: VISIBLE when isCurrentUserAdmin returns true and GONE
        // otherwise. Non-admins therefore never see the add-members block after a search.
        details.llAddMembersBlock.setVisibility(details.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
        details.separatorView.setVisibility(!details.isCurrentUserAdmin() ? View.GONE : View.VISIBLE);
    }
}
