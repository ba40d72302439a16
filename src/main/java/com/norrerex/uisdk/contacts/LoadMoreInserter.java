/*
 * Runnable that appends a "load_more" marker to whichever list a ContactsListFragment is showing
 * and tells that list's adapter about the one new row. Marker list and adapter come from the same
 * branch: blocked contacts first, then the main list when the page is not a new-group page and has
 * no group participants, otherwise the new-group list.
 */
package com.norrerex.uisdk.contacts;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LoadMoreInserter implements Runnable {
   public final ContactsListFragment fragment;

   public LoadMoreInserter(ContactsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      RecyclerView.Adapter adapter;
      List<Object> items;
      if (ContactsListFragment.isBlockedContact(fragment)) {
         ContactsListFragment.blockedItems.add("load_more");
         adapter = ContactsListFragment.getBlockedAdapter(fragment);
         items = ContactsListFragment.blockedItems;
      } else if (!ContactsListFragment.isNewGroupPage(fragment)
              && (ContactsListFragment.getGroupParticipants(fragment) == null
              || ContactsListFragment.getGroupParticipants(fragment).size() == 0)) {
         ContactsListFragment.mainItems.add("load_more");
         adapter = ContactsListFragment.getContactAdapter(fragment);
         items = ContactsListFragment.mainItems;
      } else {
         ContactsListFragment.newGroupItems.add("load_more");
         adapter = ContactsListFragment.getNewGroupAdapter(fragment);
         items = ContactsListFragment.newGroupItems;
      }
      // The index is read after the add, so it is the marker's place at the end: a list of 9 grows
      // to 10 and position 9 is reported, so only the new row is bound.
      adapter.notifyItemInserted(items.size() - 1);
   }
}
