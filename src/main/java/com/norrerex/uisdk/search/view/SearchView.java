/*
 * Declares the calls a search screen offers to the code that drives it. They cover the visible
 * tab, the query text, keyboard and loading state, result and recent-item lists, selected items,
 * errors and the Android context.
 */
package com.norrerex.uisdk.search.view;

import android.content.Context;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.search.item.SearchItem;

import java.util.List;

public interface SearchView {

    void setVisibleTab(int tabId);

    void setQueryText(String queryText);

    void hideKeyboard();

    void setLoading(boolean visible);

    void notifyDataChanged();

    void clearResults();

    void showUsers(List<User> userList);

    void showConversations(List<Conversation> conversationList);

    /**
     * Places one item under the tab whose view id is given, unlike showUsers and
     * showConversations, which take whole lists.
     */
    void addResultItem(int tabViewId, SearchItem searchItem);

    void saveRecentSearch(String searchedItem);

    Context getContext();

    void filterByQuery(String queryText);

    List<Object> getSearchResults();

    List<Object> getAdapterItems();

    List<SearchItem> getRecentItems();

    List<SearchItem> getSelectedItems();

    void showError(String errorMessage);
}
