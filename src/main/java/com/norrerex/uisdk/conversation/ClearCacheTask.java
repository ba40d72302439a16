/*
 * Runnable that empties the shared MessageAdapter selection list, rebinds the adapter to the
 * activity's message list, and shows the no-messages view.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.conversation.adapter.MessageAdapter;

public class ClearCacheTask implements Runnable {

    public final ConversationActivity activity;

    public ClearCacheTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        MessageAdapter.sharedMessages.clear();

        ConversationActivity.getMessageAdapter(activity).setMessages(
                ConversationActivity.getMessageList(activity));

        ConversationActivity.callShowNoMessagesView(activity);
    }
}
