/*
 * Runnable that asks GroupsListFragment to replace its last list item, using the "retry_request"
 * marker.
 */
package com.norrerex.uisdk.groups;

public class RetryRequestRunnable implements Runnable {
  public final GroupsListFragment fragment;

  public RetryRequestRunnable(GroupsListFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    GroupsListFragment.replaceLastItemOf(fragment, "retry_request");
  }
}
