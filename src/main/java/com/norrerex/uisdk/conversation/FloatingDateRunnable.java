/*
 * Runnable that sets the floating date label to the text the activity computes, reaching the
 * activity through the scroll listener.
 */
package com.norrerex.uisdk.conversation;

public class FloatingDateRunnable implements Runnable {

    public final ConversationScrollListener holder;

    public FloatingDateRunnable(ConversationScrollListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.tvFloatingDate.setText(ConversationActivity.getFloatingDateText(holder.activity));
    }
}
