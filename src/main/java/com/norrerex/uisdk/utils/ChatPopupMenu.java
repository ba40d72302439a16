/*
 * Shows a themed popup menu anchored to a view, built from a list of string keys, and opens a
 * settings screen for some of the picks. showPopupMenu adds one entry per key, using the key's
 * index as the item id. PopupMenuItemClickListener hands that id back through handleMenuItemClick
 * to openSelectedScreen, which reads the key from the same list again. Changing the list between
 * showing and clicking therefore changes which key an id stands for.
 */
package com.norrerex.uisdk.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.settings.BlockedContactsActivity;
import com.norrerex.uisdk.settings.UserSettings;

import java.util.List;

public class ChatPopupMenu {

    public Context context;

    public ChatPopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Maps a known key to its localized string resource; any other key is shown as its own text.
     */
    private String getMenuLabel(String text) {
        switch (text) {
            case "block":
                return context.getResources().getString(R.string.pm_block_user);
            case "unblock":
                return context.getResources().getString(R.string.pm_unblock);
            case "setting":
                return context.getResources().getString(R.string.pm_settings);
            case "blocked_users":
                return context.getResources().getString(R.string.pm_blocked_users);
            case "view_profile":
                return context.getResources().getString(R.string.pm_view_profile);
            case "left_group":
                return context.getResources().getString(R.string.pm_leave_group);
            case "clear_chat":
                return context.getResources().getString(R.string.pm_clear_conversation);
            case "delete_chat":
                return context.getResources().getString(R.string.pm_delete_conversation);
            default:
                return text;
        }

    }

    /**
     * Only "setting" and "blocked_users" start an activity on the stored context; other keys, such
     * as "block" or "clear_chat", do nothing here.
     */
    private void openSelectedScreen(int position, List<String> items) {
        Intent intent = null;
        switch (items.get(position)) {
            case "setting":
                intent = new Intent(context, UserSettings.class);
                break;
            case "blocked_users":
                intent = new Intent(context, BlockedContactsActivity.class);
                break;
            default:
                intent = null;
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }


    public void showPopupMenu(View view, List<String> items) {

        // Wraps the context so the popup takes the Norrerex popup style.
        ContextThemeWrapper contextT = new ContextThemeWrapper(context, R.style.Norrerex_Theme_PopupMenu);
        PopupMenu popupMenu = new PopupMenu(contextT, view);

        if (items.size() != 0) {

            for (int i = 0; i < items.size(); ++i) {
                // Every entry gets group 0 and order 0, so entries keep insertion order; the id i
                // is the index used later to find the key.
                popupMenu.getMenu().add(0, i, 0, this.getMenuLabel(items.get(i)));
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this, items));
        popupMenu.setOnDismissListener(new PopupMenuDismissListener(this));
        popupMenu.show();
    }

    /**
     * Static entry point for the click listener; item is the index assigned in showPopupMenu.
     */
    public static void handleMenuItemClick(ChatPopupMenu popupMenu, int item, List items) {
        popupMenu.openSelectedScreen(item, items);
    }
}
