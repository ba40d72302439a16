/*
 * Dialog click handler that only closes the dialog it is attached to, whichever button was
 * pressed; the activity reference is not consulted.
 */
package com.norrerex.uisdk.conversation;

import android.content.DialogInterface;

public class DismissDialogClickListener implements android.content.DialogInterface.OnClickListener {

    public final ConversationActivity activity;

    public DismissDialogClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
