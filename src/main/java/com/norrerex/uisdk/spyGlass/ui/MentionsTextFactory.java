package com.norrerex.uisdk.spyGlass.ui;

import android.text.Editable;
import android.text.Selection;

import com.norrerex.uisdk.spyGlass.mentions.MentionsEditable;

/**
 * Makes every text set on a {@link MentionsEditText} a {@link MentionsEditable}, with the cursor
 * at the start.
 */
public class MentionsTextFactory extends Editable.Factory {

    public static final MentionsTextFactory INSTANCE = new MentionsTextFactory();

    @Override
    public Editable newEditable(CharSequence source) {
        MentionsEditable text = new MentionsEditable(source);
        Selection.setSelection(text, 0);
        return text;
    }
}
