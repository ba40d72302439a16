/*
 * Shows the recycler view and hides the error view, moving the screen from the error state back to
 * the list.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

public class ContactsShowListTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsShowListTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mRecyclerView.setVisibility(View.VISIBLE);
        fragment.errorView.setVisibility(View.GONE);
    }
}
