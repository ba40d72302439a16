/*
 * RxJava error consumer for the conversation screen. It handles any error only by printing the
 * stack trace, so nothing is rethrown.
 */
package com.norrerex.uisdk.conversation;

import io.reactivex.functions.Consumer;

public class ConversationErrorHandler implements Consumer<Throwable> {

    public final ConversationActivity activity;

    public ConversationErrorHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
