package com.norrerex.uisdk.spyGlass.mentions;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable text of {@link com.norrerex.uisdk.spyGlass.ui.MentionsEditText}: a Spyglass
 * MentionsEditable that also reports each mention with its offsets.
 */
public class MentionsEditable extends com.linkedin.android.spyglass.mentions.MentionsEditable {

    public MentionsEditable(CharSequence text) {
        super(text);
    }

    /**
     * Returns one {@link MentionSpan} per mention in the text, with the offsets it has now. The
     * order is the order of the spans in the text, not necessarily by position.
     */
    public List<MentionSpan> getMentions() {
        List<MentionSpan> mentions = new ArrayList<>();
        for (com.linkedin.android.spyglass.mentions.MentionSpan span : getMentionSpans()) {
            mentions.add(new MentionSpan(span, getSpanStart(span), getSpanEnd(span)));
        }
        return mentions;
    }
}
