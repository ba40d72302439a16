/*
 * Relays the end of the search view's show animation to MaterialSearchView.notifySearchShown;
 * start and cancel events are ignored.
 */
package com.norrerex.uisdk.ui.search;

import android.view.View;

public class SearchAnimationListener implements AnimationUtil.AnimationListener {

  public final MaterialSearchView searchView;

  public SearchAnimationListener(MaterialSearchView searchView) {
    this.searchView = searchView;
  }

  @Override
  public boolean onAnimationStart(View view) {
    return false;
  }

  @Override
  public boolean onAnimationEnd(View view) {
    // Runs only when the animation completes, so a cancelled animation never reports the search as
    // shown.
    MaterialSearchView.notifySearchShown(searchView);
    return false;
  }

  @Override
  public boolean onAnimationCancel(View view) {
    return false;
  }
}
