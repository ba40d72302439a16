/*
 * Scrolls the list to the message matching a non-empty text, placing it at the top with zero
 * offset.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.TextChangeListener;

public class ScrollToMessageHandler implements TextChangeListener {
    public final ConversationActivity activity;

    public ScrollToMessageHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {

        if (text != null && !text.isEmpty()) {

            ConversationActivity.updateFloatingDate(activity);
            final Message message = new Message(text);
            // The lookup builds a Message from the text and relies on Message equality to match a
            // list element.
            int index = ConversationActivity.getMessageList(activity).indexOf(message);
            // When no match exists, indexOf gives -1, clamped to 0, so the list scrolls to the
            // top.
            index = index < 0 ? 0 : index;
            ConversationActivity.getLayoutManager(activity).scrollToPositionWithOffset(index, 0);
        }
    }
}
