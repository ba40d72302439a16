/*
 * Ties the activity to the search view: closing the search view finishes SearchContactsActivity,
 * while showing it needs no action.
 */
package com.norrerex.uisdk.search;

import com.norrerex.uisdk.ui.search.MaterialSearchView;

public class SearchViewCloseListener implements MaterialSearchView.SearchViewListener {

    public final SearchContactsActivity activity;

    public SearchViewCloseListener(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchViewShown() {
        // Do nothing.
    }

    @Override
    public void onSearchViewClosed() {
        activity.finish();
    }
}
