/*
 * Retry click handler for GroupsListFragment that forwards each click to onRetryClick. As a
 * ButterKnife DebouncingOnClickListener, it ignores repeated clicks until it re-enables itself.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class RetryClickListener2 extends DebouncingOnClickListener {
  public final GroupsListFragment_ViewBinding binding;
  public final GroupsListFragment fragment;

  public RetryClickListener2(GroupsListFragment_ViewBinding binding, GroupsListFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.onRetryClick();
  }
}
