/*
 * Runnable that shows a ContactsListFragment's contact list when it has items, and otherwise moves
 * it to the error state with false as the flag.
 */
package com.norrerex.uisdk.contacts;

public class ContactsRefreshTask implements Runnable {
   public final ContactsListFragment fragment;

   public ContactsRefreshTask(ContactsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      if (ContactsListFragment.getItemCount(fragment) > 0) {
         ContactsListFragment.showContactList(fragment);
      } else {
         ContactsListFragment.updateErrorState(fragment, false);
      }
   }
}
