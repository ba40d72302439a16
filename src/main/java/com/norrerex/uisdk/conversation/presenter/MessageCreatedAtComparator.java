package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.DateUtils;

import java.util.Comparator;

/**
 * Orders messages by creation time; if either time is 0 they compare equal.
 */
public class MessageCreatedAtComparator implements Comparator<Message> {
    public final ConversationPresenter presenter;

    public MessageCreatedAtComparator(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int compare(final Message message1, final Message message2) {
        // If either time converts to 0, the pair compares equal. With a stable sort, such a
        // message keeps its place relative to the other.
        if (DateUtils.toMillis(message1.getCreatedAt()) != 0L
                && DateUtils.toMillis(message2.getCreatedAt()) != 0L)
            return DateUtils.toMillis(message1.getCreatedAt())
                    .compareTo(DateUtils.toMillis(message2.getCreatedAt()));
        else return 0;
    }
}
