/*
 * Runnable that redraws only the adapter item at position and shows the input-disabled reason. It
 * hides the delete menu item if there is one and ends any open action mode.
 */
package com.norrerex.uisdk.conversation;

public class ItemChangedTask implements Runnable {

    public final ConversationActivity activity;

    public final int position;

    public ItemChangedTask(ConversationActivity activity, int position) {

        this.activity = activity;

        this.position = position;
    }

    @Override
    public void run() {

        ConversationActivity.getMessageAdapter(activity).notifyItemChanged(position);

        ConversationActivity.callShowInputDisabledReason(activity);

        if (ConversationActivity.getDeleteMenuItem(activity) != null) {

            ConversationActivity.getDeleteMenuItem(activity).setVisible(false);
        }

        if (ConversationActivity.getActionMode(activity) != null) {

            ConversationActivity.getActionMode(activity).finish();

            // The stored reference is nulled so that the next long click opens a fresh action
            // mode.
            ConversationActivity.setActionMode(activity, null);
        }
    }
}
