/*
 * Applies a fetched conversation to the group members view. A non-null result shows the view's
 * content and updates its conversation info. A null result, as on error, leaves the view
 * unchanged.
 */
package com.norrerex.uisdk.groups.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class ConversationFetchCallback implements CompletionHandler<Conversation> {

    private final GroupMembersPresenter presenter;

    public ConversationFetchCallback(GroupMembersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Conversation conversation, NorrerexError error) {
        if (conversation != null) {
            // The content is shown before the info is applied.
            GroupMembersPresenter.getView(presenter).showContent(true);
            GroupMembersPresenter.getView(presenter).updateConversationInfo(conversation);
        }
    }
}
