package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListMessageResponse;

import java.util.Collections;
import java.util.List;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getChatView;

public class MessagesPageCallback implements CompletionHandler<ListMessageResponse> {
    public final ConversationPresenter presenter;

    public MessagesPageCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListMessageResponse listMessageResponse, NorrerexError norrerexError) {
        // A null response or an error takes the load-more progress row away, which the view's
        // showProgress does.
        if (listMessageResponse == null || norrerexError != null) {
            getChatView(presenter).showProgress();
        } else {
            final List<Message> messageArrayList = listMessageResponse.getMessages();
            // Unlike the first load, only exactly 25 keeps sending enabled here. An empty or null
            // page disables it and hides progress.
            if (messageArrayList != null && messageArrayList.size() > 0) {
                // A full page holds 25 messages.
                getChatView(presenter).setLastItem(messageArrayList.size() == 25);
                // The page comes newest first; it is prepended oldest first, like the first page.
                Collections.reverse(messageArrayList);
                getChatView(presenter).addMessages(messageArrayList);
            } else {
                getChatView(presenter).setLastItem(false);
                getChatView(presenter).hideProgress();
            }
        }
    }
}
