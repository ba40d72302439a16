/*
 * Routes a popup entry click back to its ChatPopupMenu, which opens the screen tied to that
 * entry's key.
 */
package com.norrerex.uisdk.utils;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

public class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ChatPopupMenu owner;
    public final List items;

    public PopupMenuItemClickListener(ChatPopupMenu chatPopupMenu, List listColumns) {
        owner = chatPopupMenu;
        items = listColumns;
    }

    @Override
    public boolean onMenuItemClick(MenuItem it) {
        // The id is the entry's index in items, as assigned when the menu was built.
        int itemId = it.getItemId();
        ChatPopupMenu.handleMenuItemClick(owner, itemId, items);
        // Returning true consumes the click even when the key opens nothing.
        return true;
    }
}
