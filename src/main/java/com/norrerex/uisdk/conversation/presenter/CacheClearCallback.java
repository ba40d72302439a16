/*
 * Completion handler that empties MessageAdapter's shared message list once a request comes back
 * with a non-null response; the error is not read.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.uisdk.conversation.adapter.MessageAdapter;

public class CacheClearCallback implements CompletionHandler<RequestResponse> {
    public final ConversationPresenter presenter;

    public CacheClearCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(RequestResponse response, NorrerexError error) {
        // sharedMessages is static, so clearing it affects every reader of that list, not just
        // this presenter's view.
        if (response != null) MessageAdapter.sharedMessages.clear();
    }
}
