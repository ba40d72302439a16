/*
 * Shows the connecting message on the retry bar with the connected colour, and turns on the main
 * loading state only when no items are selected.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.uisdk.R;

public class ContactsConnectingTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsConnectingTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The text is the pm_connecting string with three dots appended.
        fragment.tvRetry.setText(ContactsListFragment.getFragmentContext(fragment).getResources().getString(R.string.pm_connecting) + "...");
        fragment.tvRetry.setBackgroundResource(R.color.pm_connected);
        if (fragment.getSelectedItems().size() == 0) {
            ContactsListFragment.setMainLoading(fragment, true);
        }
    }
}
