package com.norrerex.uisdk.spyGlass.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.norrerex.uisdk.spyGlass.mentions.MentionsEditable;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input with mentions: the Spyglass MentionsEditText, whose text is a
 * {@link MentionsEditable}. The tokenizer (MentionTokenizer), query receiver
 * (MentionQueryListener), suggestions visibility manager (MentionVisibilityListener) and
 * insertMention(DisplayNameProvider) are the Spyglass ones.
 */
public class MentionsEditText extends com.linkedin.android.spyglass.ui.MentionsEditText {

    /**
     * Every watcher added, Spyglass's own included. Set without an initializer, so the one
     * Spyglass adds while constructing is kept.
     */
    private List<TextWatcher> textWatchers;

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

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        textWatchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        if (textWatchers != null) {
            textWatchers.remove(watcher);
        }
    }

    /**
     * Spyglass tells the added watchers of a change only while a tokenizer is set; without one
     * (a one-to-one chat) they are told here, as a plain EditText would. Spyglass's own watcher
     * ignores the change then.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (getTokenizer() == null && textWatchers != null) {
            for (TextWatcher watcher : new ArrayList<>(textWatchers)) {
                watcher.onTextChanged(text, start, lengthBefore, lengthAfter);
            }
        }
    }
}
