/*
 * Opens the given search view whenever a menu item is clicked, and returns true so Android treats
 * the click as consumed.
 */
package com.norrerex.uisdk.ui.search;

import android.view.MenuItem;

public class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

  public final MaterialSearchView searchView;

  public MenuItemClickListener(MaterialSearchView searchView) {
    this.searchView = searchView;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item){
    searchView.showSearch();
    return true;
  }
}
