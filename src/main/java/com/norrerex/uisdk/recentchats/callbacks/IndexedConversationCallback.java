package com.norrerex.uisdk.recentchats.callbacks;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class IndexedConversationCallback implements CompletionHandler<Conversation> {

    public final RecentChatsPresenter presenter;
    public final int position;

    public IndexedConversationCallback(RecentChatsPresenter presenter, int position){
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onComplete(Conversation response, NorrerexError error) {
        // A failed reload keeps the entry as it is; position must be within the list's bounds or
        // set throws.
        if (response == null) return;
        RecentChatsPresenter.getView(presenter).getItems().set(position, response);

        // Re-sort after replacing, since the new entry's timestamp may differ, then notify once.
        RecentChatsPresenter.sortConversationsFor(presenter);

        RecentChatsPresenter.getView(presenter).showEmptyView();
    }
}
