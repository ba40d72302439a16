package com.norrerex.uisdk.spyGlass.mentions;

/**
 * A mention in the sent text: the Spyglass span of one member together with its character
 * offsets in the text it was read from. {@link MentionsEditable#getMentions()} creates these.
 */
public class MentionSpan extends com.linkedin.android.spyglass.mentions.MentionSpan {

    public final int start;
    public final int end;

    /**
     * Copies the member and display mode of a span found in the input, so the text shown
     * (full or partial name) is the one the span covers between start and end.
     */
    public MentionSpan(com.linkedin.android.spyglass.mentions.MentionSpan span, int start, int end) {
        super(span.getMention());
        setDisplayMode(span.getDisplayMode());
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getDisplayText() {
        return getDisplayString();
    }

    public DisplayNameProvider getMember() {
        return (DisplayNameProvider) getMention();
    }
}
