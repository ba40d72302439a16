/*
 * Supplies a pager with fragments and tab titles, added in order through addFragment. Index i in
 * both lists belongs to the same page. getItem returns the stored fragment instance rather than
 * creating a new one.
 */
package com.norrerex.uisdk.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

  public final List<Fragment> mFragments = new ArrayList<>();
  public final List<String> titles = new ArrayList<>();

  public FragmentTabAdapter(FragmentManager fm) {
    super(fm);
  }

  public void addFragment(Fragment fragment, String title) {
    mFragments.add(fragment);

    // Both lists grow together in one call, which keeps getItem and getPageTitle aligned for every
    // index.
    titles.add(title);
  }

  @Override
  public int getCount() {
    return mFragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return mFragments.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }
}
