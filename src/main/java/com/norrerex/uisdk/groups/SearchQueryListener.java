/*
 * Connects the search view on NewGroupActivity to its contacts fragment. Submitting a non-empty
 * query filters the contacts and passes the current selection along, and clearing the text resets
 * the filter.
 */
package com.norrerex.uisdk.groups;

import android.text.TextUtils;

import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.ui.search.MaterialSearchView;

public class SearchQueryListener implements MaterialSearchView.QueryTextListener {
  public final NewGroupActivity activity;

  public SearchQueryListener(NewGroupActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onQueryTextSubmit(String query) {
    Logcat.d(NewGroupActivity.class, "onQueryTextSubmit: " + query);

    if (query != null && !query.isEmpty()) {
      NewGroupActivity.getContactsFragment(activity).filterContacts(query, NewGroupActivity.getSelectedUsers(activity));
    }

    return false;
  }

  @Override public boolean onQueryTextChange(String newText) {
    // Typing never filters. Only empty text triggers the reset, which uses an empty query and no
    // selection.
    if (newText != null && TextUtils.isEmpty(newText)) {
      NewGroupActivity.getContactsFragment(activity).filterContacts("", null);
    }

    return false;
  }
}
