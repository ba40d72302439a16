/*
 * Consumes every touch on the view it is attached to by returning true, so that view's own touch
 * handling, including its click listeners, never runs.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * <p>
 * On Touch block listener class.
 * </p>
 */

public class TouchBlockListener implements View.OnTouchListener {
    public final ConversationMessageView view;

    public TouchBlockListener(ConversationMessageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
