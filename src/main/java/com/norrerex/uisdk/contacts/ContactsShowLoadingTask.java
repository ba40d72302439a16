/*
 * Ends the main loading state and then calls updateErrorState with true, while the apply task
 * calls it with false.
 */
package com.norrerex.uisdk.contacts;

public class ContactsShowLoadingTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsShowLoadingTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.setMainLoading(fragment, false);
        ContactsListFragment.updateErrorState(fragment, true);
    }
}
