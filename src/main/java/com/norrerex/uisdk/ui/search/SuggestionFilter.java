/*
 * Narrows the adapter's items to those that start with the typed text, ignoring case, and hands
 * the matches back to the adapter.
 */
package com.norrerex.uisdk.ui.search;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;

public class SuggestionFilter extends Filter {

  public final SuggestionAdapter adapter;

  public SuggestionFilter(SuggestionAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public FilterResults performFiltering(CharSequence text) {

    final FilterResults results = new FilterResults();

    // Empty or null text leaves values null, so publishResults changes nothing and the previous
    // suggestions stay listed. With the text "app", "Apple" matches but "Pineapple" does not.
    if(!TextUtils.isEmpty(text)) {
      ArrayList<String> filter = new ArrayList<>();
      for (String item : SuggestionAdapter.getItems(adapter)) {
        if (item.toLowerCase().startsWith(text.toString().toLowerCase())) {
          filter.add(item);
        }
      }
      results.values = filter;
      results.count = filter.size();
    }

    return results;
  }

  @Override
  public void publishResults(CharSequence text, FilterResults results) {
    // Only a non-null list replaces the suggestions and refreshes the list view.
    if(results.values != null) {
      ArrayList<String> values = (ArrayList<String>)results.values;
      SuggestionAdapter.setSuggestions(adapter, values);
      adapter.notifyDataSetChanged();
    }
  }
}
