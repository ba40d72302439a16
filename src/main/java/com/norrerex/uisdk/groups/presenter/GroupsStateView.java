/*
 * Callbacks a group list screen offers: loading, message, empty state, error.
 */
package com.norrerex.uisdk.groups.presenter;

public interface GroupsStateView {

    public void loadGroups();

    public void showMessage(String message);

    public void showEmptyState();

    public void showError(String error);
}
