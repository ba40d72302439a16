/*
 * Adds a conversation fetched by fetchConversation to the view only when it is a group chat.
 * Non-group results and null responses are dropped, so only groups enter the list.
 */
package com.norrerex.uisdk.groups.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class SingleConversationCallback implements CompletionHandler<Conversation> {

    private final ConversationListPresenterImpl presenter;

    public SingleConversationCallback(ConversationListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Conversation response, NorrerexError norrerexError) {
        if(response != null){
            if(response.isGroupChat())
                presenter.getView().addConversation(response);
        }
    }
}
