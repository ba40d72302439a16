/*
 * Declares what a contact-selection screen must offer to the code that drives it. It covers
 * progress display, the title, and supplying and refreshing the user list. It also covers
 * selecting and deselecting users by object, by position or in bulk, search filtering and results,
 * and the empty and cleared states. Callers can read back the checked items, the selected items,
 * their count and the current users.
 */
package com.norrerex.uisdk.contacts.view;

import android.content.Context;

import com.norrerex.apisdk.model.User;

import java.util.List;

public interface ContactSelectionView {

    Context getContext();

    void showProgress();

    void hideProgress();

    void setTitle(String title);

    void setUsers(List<User> userList);

    void refresh();

    void selectUser(User user);

    void selectUserAt(int pos, User user);

    void deselectUser(User user);

    void deselectUserAt(int pos, User user);

    void selectItem(int pos);

    void selectUsers(List<User> userList);

    void deselectItem(int pos);

    void deselectUsers(List<User> userList);

    void hideSelection();

    void markItemRead(int pos);

    void setLoadingItem(int pos);

    void updateUserAt(int pos, User user);

    void searchFor(String msg);

    void removeFilter(String term);

    void showSearchResults(String filterKey, List<User> userList);

    void showEmptyState();

    void clearSelection();

    void clearAll();

    List<Object> getCheckedItems();

    List<Object> getSelectedItems();

    int getSelectedCount();

    List<User> getUsers();
}
