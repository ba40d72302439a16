/*
 * Runnable that redraws one row of the activity's contactsAdapter; the position is fixed at
 * construction, so it targets that index even if the list changed meanwhile.
 */
package com.norrerex.uisdk.search;

public class ItemChangedNotifier implements Runnable {

    public final SearchContactsActivity activity;
    public final int position;

    public ItemChangedNotifier(SearchContactsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.contactsAdapter.notifyItemChanged(position);
    }
}
