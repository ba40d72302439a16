/*
 * Receives search filters, as SearchItem objects, when added or removed.
 */
package com.norrerex.uisdk.interfaces;

import com.norrerex.uisdk.search.item.SearchItem;

public interface SearchFilterListener {
    void addFilter(SearchItem filter);
    void removeFilter(SearchItem filter);
}
