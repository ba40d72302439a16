/*
 * Loads group conversations: the first page, or one page from an offset.
 */
package com.norrerex.uisdk.groups.presenter;

public interface ConversationListPresenter {

    public void loadGroups();

    public void loadGroupsPage(int offset);

}
