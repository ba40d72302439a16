/*
 * Fills the main contact list from cached users while live data has not yet loaded. A failure is
 * ignored, and a missing or empty cache, or data that has already loaded, leaves the list
 * untouched.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.cache.GetCallback;
import com.norrerex.uisdk.cache.Result;

import java.util.List;

public class ContactsCacheCallback implements GetCallback<User> {
    public final ContactsListFragment fragment;

    public ContactsCacheCallback(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onSuccess(Result<User> userResult) {
        if (userResult.getCachedObject() == null) {
            return;
        }
        List<User> users = userResult.getCachedObject().getUserList();
        // When data has already loaded, this check stops the cached users from replacing the list.
        if (users != null && users.size() > 0 && !ContactsListFragment.isDataLoaded(fragment)) {
            ContactsListFragment.setMainLoading(fragment, false);

            fragment.pbUpdate.bringToFront();
            // The update progress bar shows only while tvRetry is GONE, so the two never show
            // together.
            fragment.pbUpdate.setVisibility(fragment.tvRetry.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

            ContactsListFragment.mainItems.clear();
            ContactsListFragment.mainItems.addAll(users);

            ContactsListFragment.getContactAdapter(fragment).setItems(ContactsListFragment.mainItems);
        }
    }
}
