/*
 * Dismiss hook registered by ChatPopupMenu.showPopupMenu; closing the popup runs no code, and the
 * owner reference is not used.
 */
package com.norrerex.uisdk.utils;

import androidx.appcompat.widget.PopupMenu;

public class PopupMenuDismissListener implements PopupMenu.OnDismissListener {

    public final ChatPopupMenu owner;

    public PopupMenuDismissListener(ChatPopupMenu chatPopupMenu) {
        owner = chatPopupMenu;
    }

    @Override
    public void onDismiss(PopupMenu menu) {

    }
}
