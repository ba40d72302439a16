/*
 * Hides the shimmer placeholders by calling updateShimmerVisibility with false, and touches no
 * list or adapter.
 */
package com.norrerex.uisdk.contacts;

public class ContactsLoadFirstPageTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsLoadFirstPageTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.updateShimmerVisibility(fragment, false);
    }
}
