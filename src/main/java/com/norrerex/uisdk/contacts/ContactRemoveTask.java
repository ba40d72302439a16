/*
 * Updates the list after the contact at a given position is removed or changed. Only the blocked
 * page removes the item from its list, updates its adapter and recounts. The new-group and main
 * pages just redraw the row, and the main page also saves the cache.
 */
package com.norrerex.uisdk.contacts;

public class ContactRemoveTask implements Runnable {
    public final ContactsListFragment fragment;
    public final int position;

    public ContactRemoveTask(ContactsListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // Any exception, such as a position out of range in blockedItems.remove, is printed and
        // swallowed.
        try {
            if (ContactsListFragment.isNewGroupPage(fragment)) {
                ContactsListFragment.getNewGroupAdapter(fragment).notifyItemChanged(position);

            } else if (ContactsListFragment.isBlockedContact(fragment)) {
                ContactsListFragment.blockedItems.remove(position);
                ContactsListFragment.getBlockedAdapter(fragment).notifyItemRemoved(position);
                ContactsListFragment.setItemCount(fragment, ContactsListFragment.blockedItems.size());

                ContactsListFragment.decrementTotalItemCount(fragment);
                ContactsListFragment.refreshListState(fragment);

            } else {
                ContactsListFragment.getContactAdapter(fragment).notifyItemChanged(position);
                ContactsListFragment.saveContactsCache(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
