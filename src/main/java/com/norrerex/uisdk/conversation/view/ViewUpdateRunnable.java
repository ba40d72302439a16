/*
 * Each run asks ConversationMessageView to refresh the audio progress of the given row; whatever
 * posts the runnable decides when and how often it runs.
 */
package com.norrerex.uisdk.conversation.view;

/**
 * <p>
 * View Update Runnable class.
 * </p>
 */

public class ViewUpdateRunnable implements Runnable {
    public final ConversationMessageView view;

    public ViewUpdateRunnable(ConversationMessageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ConversationMessageView.refreshAudioProgress(view);
    }
}
