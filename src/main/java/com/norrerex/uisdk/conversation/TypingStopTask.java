package com.norrerex.uisdk.conversation;

/**
 * For example, with a 3000 ms timeout a stop is sent only after more than 2500 ms since the last
 * keystroke. The 500 ms margin lets a task posted with the full timeout still fire.
 */
public class TypingStopTask implements Runnable{
    public final ConversationActivity activity;

    public TypingStopTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // send stop typing once the typing timeout has passed since the last input
        if (System.currentTimeMillis() > ConversationActivity.getLastTypingTimeMs(activity) + ConversationActivity.getTypingIndicationTimeMs(activity) - 500) {
            // "0" is the status value sent for stopped typing.
            ConversationActivity.getPresenter(activity).showUnreadCount("0");
        }
    }
}
