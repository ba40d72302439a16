package com.norrerex.uisdk.spyGlass.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.norrerex.uisdk.spyGlass.mentions.MentionsEditable;

/**
 * The chat input with mentions: the Spyglass MentionsEditText, whose text is a
 * {@link MentionsEditable}. The tokenizer (MentionTokenizer), query receiver
 * (MentionQueryListener), suggestions visibility manager (MentionVisibilityListener) and
 * insertMention(DisplayNameProvider) are the Spyglass ones.
 */
public class MentionsEditText extends com.linkedin.android.spyglass.ui.MentionsEditText {

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditableFactory(MentionsTextFactory.INSTANCE);
        // The text made by the constructors predates the factory; setting it again wraps it.
        setText(getText());
    }

    /**
     * The live text of the input (not a copy) while it is a MentionsEditable, which the factory
     * makes sure of.
     */
    @Override
    public MentionsEditable getMentionsText() {
        Editable text = getText();
        return text instanceof MentionsEditable ? (MentionsEditable) text : new MentionsEditable(text);
    }
}
