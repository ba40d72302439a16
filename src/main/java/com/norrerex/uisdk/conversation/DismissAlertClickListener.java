/*
 * Dialog click handler that only dismisses the dialog; neither the button index nor the stored
 * activity changes what it does.
 */
package com.norrerex.uisdk.conversation;

import android.content.DialogInterface;

public class DismissAlertClickListener implements android.content.DialogInterface.OnClickListener {

    public final ConversationActivity activity;

    public DismissAlertClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
