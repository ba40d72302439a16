/*
 * Calls updateShimmerVisibility with false, the same single step that ContactsLoadFirstPageTask
 * runs.
 */
package com.norrerex.uisdk.contacts;

public class ContactsStopRefreshTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsStopRefreshTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.updateShimmerVisibility(fragment, false);
    }
}
