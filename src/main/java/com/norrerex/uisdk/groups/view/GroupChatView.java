/*
 * Defines the view GroupMembersPresenter drives: it holds the shown Conversation and a row list
 * typed Object, which the presenter casts to User, edits in place and redraws by index.
 */
package com.norrerex.uisdk.groups.view;

import android.content.Context;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;

import java.util.List;

public interface GroupChatView {
    void updateConversationInfo(Conversation conversation);

    void showContent(boolean visible);

    List<Object> getMembers();

    Conversation getConversation();

    void setConversation(Conversation conversation);

    Context getContext();

    void notifyMembersChanged();

    void dismiss();

    void updateMember(int index, User user);

    void showMembers();

    void setAdminMode(boolean adminMode);
}
