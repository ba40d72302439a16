/*
 * Drives paging of the contact list. On each scroll it checks whether the last loaded row is
 * visible. If more contacts remain and no load is running, it marks loading, raises the page
 * number and requests the next page.
 */
package com.norrerex.uisdk.contacts;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.ui.WrapContentLinearLayoutManager;

public class ContactsScrollListener extends RecyclerView.OnScrollListener {
    public final ContactsListFragment fragment;

    public ContactsScrollListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState) {
        super.onScrollStateChanged(recycler, newState);
    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        super.onScrolled(recycler, dx, dy);

        WrapContentLinearLayoutManager layoutManager = ((WrapContentLinearLayoutManager) fragment.mRecyclerView.getLayoutManager());
        // Despite the variable's name, this holds the index of the last visible row, not a count.
        int visibleItemCount = layoutManager.findLastVisibleItemPosition();

        // More items remain when itemCount is below the total minus the participants: with 20
        // loaded, a total of 50 and 5 participants, 20 < 45, so paging may continue.
        if (ContactsListFragment.getItemCount(fragment) > 0 && ContactsListFragment.getItemCount(fragment) < (ContactsListFragment.getTotalItemCount(fragment) - ContactsListFragment.getParticipantCount(fragment)) && !ContactsListFragment.isLoadingMore(fragment)) {
            //End of the items
            if (visibleItemCount == ContactsListFragment.getItemCount(fragment) - 1) {

                Logcat.d(ContactsListFragment.class, "Scroll Condition True");
                ContactsListFragment.setLoadingMore(fragment, true);
                ContactsListFragment.setPageNumber(fragment, ContactsListFragment.getPageNumber(fragment) + 1);
                ContactsListFragment.requestContacts(fragment, true);
            }
        }
    }
}
