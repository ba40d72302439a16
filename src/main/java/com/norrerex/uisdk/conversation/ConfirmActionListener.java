/*
 * Dialog button handler that dismisses the dialog. It then asks the activity's presenter to show
 * the messages in the adapter's shared static list, passing false.
 */
package com.norrerex.uisdk.conversation;

import android.content.DialogInterface;

import com.norrerex.uisdk.conversation.adapter.MessageAdapter;

public class ConfirmActionListener implements android.content.DialogInterface.OnClickListener {

    public final ConversationActivity activity;

    public ConfirmActionListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConversationActivity.getPresenter(activity).showMessages(MessageAdapter.sharedMessages, false);
    }
}
