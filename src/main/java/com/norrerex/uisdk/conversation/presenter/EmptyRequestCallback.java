/*
 * Completion handler for requests whose outcome does not matter: onComplete ignores both the
 * response and the error, so the request runs with nothing happening when it finishes.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

public class EmptyRequestCallback implements CompletionHandler<RequestResponse> {
    public final ConversationPresenter presenter;

    public EmptyRequestCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(RequestResponse response, NorrerexError error) {
        // The result is not used.
    }
}
