/*
 * Filters the group's members when a search is submitted and restores the full list when the query
 * is cleared. On submit, memberAdapter's items are copied into searchAdapter and filtered, and the
 * RecyclerView switches to searchAdapter. Clearing the text switches it back to memberAdapter.
 * errorView is shown only when a submitted filter leaves no match.
 */
package com.norrerex.uisdk.groups;

import android.text.TextUtils;
import android.view.View;

import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.ui.search.MaterialSearchView;

import java.util.ArrayList;

public class GroupSearchListener implements MaterialSearchView.QueryTextListener {

    private final GroupDetails details;

    public GroupSearchListener(GroupDetails details) {
        this.details = details;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only an empty, non-null query acts here, restoring the full member list. Typing
        // non-empty text changes nothing until the query is submitted.
        if (newText != null && TextUtils.isEmpty(newText)) {
            details.errorView.setVisibility(View.GONE);
            details.recyclerView.setAdapter(details.memberAdapter);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Logcat.d(GroupDetails.class, "onQueryTextSubmit: " + query);
        if (query != null && !query.isEmpty()) {
            // The search adapter is reloaded with a copy of every member before each filter. A
            // second query therefore runs against all members, not only the first query's matches.
            details.searchAdapter.setItems(new ArrayList(details.memberAdapter.getItems()));
            details.searchAdapter.filterUsers(query, null);
            details.recyclerView.setAdapter(details.searchAdapter);
            // The empty-result check runs after filterUsers, so errorView reflects the filtered
            // items.
            if (details.searchAdapter.getItems().isEmpty()) {
                details.errorView.setVisibility(View.VISIBLE);
            } else {
                details.errorView.setVisibility(View.GONE);
            }
        }
        return false;
    }
}
