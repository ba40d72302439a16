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
        // && binds tighter than ||, so the handler runs on a "success" status or on any error. A
        // non-success result without an error is dropped silently.
        if (result != null && result.getStatus() != null &&
                result.getStatus().equals("success") || norrerexError != null) {
            handler.onComplete(result, norrerexError);
        }
    }
}
