/*
 * Runnable that tells the conversation's message adapter that the item at a position fixed at
 * construction has changed, so that row is rebound.
 */
package com.norrerex.uisdk.conversation;

public class ItemChangedRunnable implements Runnable {

    public final ConversationScrollListener holder;

    public final int position;

    public ItemChangedRunnable(ConversationScrollListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        ConversationActivity.getMessageAdapter(holder.activity).notifyItemChanged(position);
    }
}
