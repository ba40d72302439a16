/*
 * Comparator on mention spans that looks only at each span's start offset.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.uisdk.spyGlass.mentions.MentionSpan;

import java.util.Comparator;

/**
 * Orders mention spans by their start, highest first.
 */
public class ItemPositionComparator implements Comparator<MentionSpan> {

    public final ConversationPresenter presenter;

    public ItemPositionComparator(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int compare(MentionSpan o1, MentionSpan o2) {
        // compareTo gives ascending order; signum keeps the sign and the negation flips it. Starts
        // 3 and 10 give -1, turned into 1, so the span at 10 sorts first.
        return (int) Math.signum(Integer.valueOf(o1.getStart()).compareTo(o2.getStart())) * -1;
    }
}
