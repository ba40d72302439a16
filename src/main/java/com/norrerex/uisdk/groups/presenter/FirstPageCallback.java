/*
 * Handles the first page of groups. A non-empty list is appended to the view, and an empty or
 * missing list triggers only notifyDataSetChanged. With no response but an error, the error's
 * message is passed to setSearchQuery. A null response with a null error changes nothing.
 */
package com.norrerex.uisdk.groups.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;

public class FirstPageCallback implements CompletionHandler<ListConversationResponse> {

    private final ConversationListPresenterImpl presenter;

    public FirstPageCallback(ConversationListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListConversationResponse response, NorrerexError error) {
        if (response != null) {
            if (response.getConversation() != null && response.getConversation().size() > 0) {
                presenter.getView().appendConversations(response.getConversation());
            } else
                presenter.getView().notifyDataSetChanged();
        } else if (error != null) {
            presenter.getView().setSearchQuery(error.getMessage());
        }
    }
}
