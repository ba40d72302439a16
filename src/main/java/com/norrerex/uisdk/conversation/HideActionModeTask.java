/*
 * Runnable that closes selection after an action. It rebinds the list, dismisses the progress
 * dialog if it is showing, shows the input-disabled reason and caches the messages. It then hides
 * the delete menu item and finishes the action mode.
 */
package com.norrerex.uisdk.conversation;

public class HideActionModeTask implements Runnable {

    public final ConversationActivity activity;

    public HideActionModeTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        ConversationActivity.getMessageAdapter(activity).notifyDataSetChanged();

        if (ConversationActivity.getProgressDialog(activity).isShowing()) {

            ConversationActivity.getProgressDialog(activity).dismiss();
        }

        ConversationActivity.callShowInputDisabledReason(activity);

        ConversationActivity.callCacheMessages(activity);

        if (ConversationActivity.getDeleteMenuItem(activity) != null) {

            ConversationActivity.getDeleteMenuItem(activity).setVisible(false);
        }

        if (ConversationActivity.getActionMode(activity) != null) {

            ConversationActivity.getActionMode(activity).finish();

            // The stored action mode is cleared after finish, so the next long click in
            // ConversationItemListener can start a new one.
            ConversationActivity.setActionMode(activity, null);
        }
    }
}
