/*
 * RxJava error consumer that prints the stack trace of the throwable it receives and does nothing
 * else.
 */
package com.norrerex.uisdk.conversation;

import io.reactivex.functions.Consumer;

public class UploadErrorConsumer implements Consumer<Throwable> {

    public final ConversationActivity activity;

    public UploadErrorConsumer(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {

        throwable.printStackTrace();
    }
}
