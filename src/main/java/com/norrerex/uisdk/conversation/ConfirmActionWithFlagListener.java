/*
 * Dialog button handler that dismisses the dialog, then has the presenter show the adapter's
 * shared static messages with the flag set to true.
 */
package com.norrerex.uisdk.conversation;

import android.content.DialogInterface;

import com.norrerex.uisdk.conversation.adapter.MessageAdapter;

public class ConfirmActionWithFlagListener implements android.content.DialogInterface.OnClickListener {

    public final ConversationActivity activity;

    public ConfirmActionWithFlagListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConversationActivity.getPresenter(activity).showMessages(MessageAdapter.sharedMessages, true);
    }
}
