/*
 * Keyboard action handler for the search field. On the search action it passes the typed text to
 * the GIF popup as its query and consumes the event. Other actions return false so the default
 * handling continues.
 */
package com.norrerex.uisdk.conversation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final ConversationActivity activity;

    public SearchEditorActionListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ConversationActivity.getGifPopup(activity).setQuery(v.getText());
            return true;
        }
        return false;
    }
}
