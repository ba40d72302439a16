/*
 * Appends a batch of search results to the shared searchResultItems, ends the main loading state
 * and switches the recycler view to the search adapter.
 */
package com.norrerex.uisdk.contacts;

import java.util.List;

public class ContactsAddAllTask implements Runnable {
    public final ContactsListFragment fragment;
    public final List items;

    public ContactsAddAllTask(ContactsListFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        ContactsListFragment.setMainLoading(fragment, false);

        // Results accumulate, because nothing here clears earlier entries.
        ContactsListFragment.searchResultItems.addAll(items);

        ContactsListFragment.getSearchAdapter(fragment).setItems(ContactsListFragment.searchResultItems);
        fragment.mRecyclerView.setAdapter(ContactsListFragment.getSearchAdapter(fragment));

    }
}
