/*
 * Turns a tap on a suggestion row into the search view's query, and submits it or not as the
 * view's submit-on-click setting decides.
 */
package com.norrerex.uisdk.ui.search;

import android.view.View;
import android.widget.AdapterView;

public class SearchItemClickListener implements AdapterView.OnItemClickListener {

  public final SuggestionAdapter adapter;
  public final MaterialSearchView searchView;

  public SearchItemClickListener(MaterialSearchView searchView, SuggestionAdapter adapter) {
    this.searchView = searchView;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The string is read from this adapter's current suggestions at the clicked position, not from
    // the parent view.
    searchView.setQuery((String)adapter.getItem(position), MaterialSearchView.shouldSubmitOnClick(searchView));
  }
}
