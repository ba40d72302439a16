package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.DateUtils;

import java.util.Comparator;

/**
 * Orders messages by creation time; a time of 0 sorts after every non-zero time.
 */
public class MessageCreatedAtComparator implements Comparator<Message> {
    public final ConversationPresenter presenter;

    public MessageCreatedAtComparator(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int compare(final Message message1, final Message message2) {
        // A time that converts to 0 sorts after every non-zero time. Two such messages compare
        // equal, so with a stable sort they keep their places relative to each other.
        final Long time1 = DateUtils.toMillis(message1.getCreatedAt());
        final Long time2 = DateUtils.toMillis(message2.getCreatedAt());
        if (time1 != 0L && time2 != 0L)
            return time1.compareTo(time2);
        else if (time1 != 0L) return -1;
        else if (time2 != 0L) return 1;
        else return 0;
    }
}
