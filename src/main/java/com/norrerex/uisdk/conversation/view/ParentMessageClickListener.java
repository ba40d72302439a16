/*
 * When tapped outside multi-select, passes the captured message's parent id to the
 * TextChangeListener through onTextChanged.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.interfaces.TextChangeListener;

/**
 * <p>
 * Parent Message click listener class
 * </p>
 */

public class ParentMessageClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final TextChangeListener listener;
    public final Message message;

    public ParentMessageClickListener(ConversationMessageView view, TextChangeListener listener, Message message) {
        this.view = view;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The listener is null-checked here, unlike in the other listeners, so rows may be built
        // without one; in that case taps do nothing.
        if (listener != null && !ConversationUtils.isConversationMultiSelect()) {
            listener.onTextChanged(message.getParentId());
        }
    }
}
