/*
 * Popup dismiss handler that records on the activity that the sticker panel is no longer shown,
 * whatever closed the popup.
 */
package com.norrerex.uisdk.conversation;

import android.widget.PopupWindow;

public class OptionsDismissListener implements PopupWindow.OnDismissListener {

    public final ConversationActivity activity;

    public OptionsDismissListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        ConversationActivity.setStickerPanelShown(activity, false);
    }
}
