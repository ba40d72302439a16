package com.norrerex.uisdk.utils;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class MessageResultCallback implements CompletionHandler<Message> {

    public final NorrerexUtils utils;
    public final CompletionHandler handler;

    public MessageResultCallback(NorrerexUtils utils, CompletionHandler handler) {
        this.utils = utils;
        this.handler = handler;
    }

    @Override
    public void onComplete(Message result, NorrerexError norrerexError) {
        // Every reply reaches the handler. A non-success result without an error is passed on as
        // is, so the caller can check its status.
        handler.onComplete(result, norrerexError);
    }
}
