/*
 * Runnable that switches a ContactsListFragment from its list to its error view and picks the
 * message shown there. It hides the list, the main loader and the update progress bar. It then
 * chooses the text in priority order: blocked-contacts mode first, then an active search, then the
 * plain no-contacts case.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import com.norrerex.uisdk.R;

public class ContactsErrorUpdater implements Runnable {
   public final ContactsListFragment fragment;
   public final boolean isSearchActive;

   public ContactsErrorUpdater(ContactsListFragment fragment, boolean isSearchActive) {
      this.fragment = fragment;
      this.isSearchActive = isSearchActive;
   }

   @Override
   public void run() {
      fragment.errorView.setVisibility(View.VISIBLE);
      fragment.mRecyclerView.setVisibility(View.GONE);
      ContactsListFragment.setMainLoading(fragment, false);
      fragment.pbUpdate.setVisibility(View.GONE);
      if (ContactsListFragment.isBlockedContact(fragment)) {
         fragment.tvErrorMessage.setText(ContactsListFragment.getFragmentContext(fragment)
                 .getResources().getString(R.string.pm_no_blocked_contacts));
      } else if (isSearchActive) {
         // Only the search case changes the error image; the other two cases keep whatever image
         // the view already shows.
         fragment.ivError.setImageResource(R.drawable.pm_ic_no_search_result);
         fragment.tvErrorMessage.setText(ContactsListFragment.getFragmentContext(fragment)
                 .getResources().getString(R.string.pm_no_data_msg));
      } else {
         fragment.tvErrorMessage.setText(ContactsListFragment.getFragmentContext(fragment)
                 .getResources().getString(R.string.pm_no_contacts));
      }
   }
}
