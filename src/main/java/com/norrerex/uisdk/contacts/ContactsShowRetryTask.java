/*
 * Switches the screen to its retry state. Loading ends and the update progress bar hides. tvRetry
 * gets the translucent background and the tap-retry text, and is brought to the front and made
 * clickable before showRetry is called.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import com.norrerex.uisdk.R;

public class ContactsShowRetryTask implements Runnable {
    public final ContactsListFragment fragment;

    public ContactsShowRetryTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactsListFragment.setMainLoading(fragment, false);
        fragment.pbUpdate.setVisibility(View.GONE);

        fragment.tvRetry.setBackgroundResource(R.color.pm_black_translucent);
        fragment.tvRetry.setText(ContactsListFragment.getFragmentContext(fragment).getResources().getString(R.string.pm_tap_retry));
        fragment.tvRetry.bringToFront();
        fragment.tvRetry.setClickable(true);

        ContactsListFragment.showRetry(fragment, false, true);
    }
}
