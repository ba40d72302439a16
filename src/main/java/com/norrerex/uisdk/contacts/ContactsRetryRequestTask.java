/*
 * Sets the message of the list's last item to the retry_request marker through setLastItemMessage.
 */
package com.norrerex.uisdk.contacts;

public class ContactsRetryRequestTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsRetryRequestTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.setLastItemMessage(fragment, "retry_request");
    }
}
