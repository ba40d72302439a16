/*
 * Drives the action mode used while messages are selected. Creating it inflates the multi-select
 * menu, stores the menu and its forward, delete and quote items on the activity, and tints their
 * icons. Clicks act on MessageAdapter.sharedMessages, the shared selection: copy and quote use its
 * first message, forward sends all ids to the contact search, delete opens a dialog. Closing the
 * mode in any way clears the selection.
 */
package com.norrerex.uisdk.conversation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.adapter.MessageAdapter;
import com.norrerex.uisdk.search.SearchContactsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class MultiSelectActionModeCallback implements ActionMode.Callback {
    public final ConversationActivity activity;

    public MultiSelectActionModeCallback(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        // The menu and its items are stored before the tint blocks below read them back from the
        // activity.
        inflater.inflate(R.menu.pm_menu_multi_select, menu);
        ConversationActivity.setActionMenu(activity, menu);

        ConversationActivity.setForwardMenuItem(activity, ConversationActivity.getActionMenu(activity).findItem(R.id.action_forward));
        ConversationActivity.setDeleteMenuItem(activity, ConversationActivity.getActionMenu(activity).findItem(R.id.action_delete));
        ConversationActivity.setQuoteMenuItem(activity, ConversationActivity.getActionMenu(activity).findItem(R.id.action_quote));

        MenuItem item = ConversationActivity.getActionMenu(activity).findItem(R.id.action_delete);

        if (ConversationActivity.getDeleteMenuItem(activity) != null) {
            Drawable drawable = ConversationActivity.getDeleteMenuItem(activity).getIcon();
            // mutate() gives this icon its own state, so the color filter does not spread to other
            // users of the same drawable resource.
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(ConversationActivity.getActivityContext(activity), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        if (ConversationActivity.getForwardMenuItem(activity) != null) {
            Drawable drawable = ConversationActivity.getForwardMenuItem(activity).getIcon();
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(ConversationActivity.getActivityContext(activity), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        if (ConversationActivity.getForwardMenuItem(activity) != null) {
            Drawable drawable = ConversationActivity.getForwardMenuItem(activity).getIcon();
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(ConversationActivity.getActivityContext(activity), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }

        if (ConversationActivity.getQuoteMenuItem(activity) != null) {
            Drawable drawable = ConversationActivity.getQuoteMenuItem(activity).getIcon();
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(ConversationActivity.getActivityContext(activity), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }

        if (item != null) {
            Drawable drawable = item.getIcon();
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(ConversationActivity.getActivityContext(activity), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Delete and forward return early, so they skip the finish and clearSelection calls at
        // the end.
        if (menuItem.getItemId() == R.id.action_delete) {
            // Only the confirmation dialog opens here; the mode stays active.
            ConversationActivity.callShowDeleteMessagesDialog(activity);
            return true;
        } else if (menuItem.getItemId() == R.id.action_copy) {
            // An empty selection is consumed without closing the mode.
            if (MessageAdapter.sharedMessages.size() <= 0) {
                return true;
            }
            String copiedText;

            Message message = MessageAdapter.sharedMessages.get(0);
            copiedText = message.getBody();

            ClipboardManager clipboard = (ClipboardManager) ConversationActivity.getActivityContext(activity).getSystemService("clipboard");
            // Only the first selected message is copied; Html.fromHtml turns its body into
            // rendered text, so markup is not placed on the clipboard.
            ClipData clip = ClipData.newPlainText("Message", Html.fromHtml(copiedText));
            // With no clipboard service nothing is copied and no toast shows, yet the mode still
            // closes below.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ConversationActivity.getActivityContext(activity), ConversationActivity.getActivityContext(activity).getResources().getString(R.string.pm_text_copied), Toast.LENGTH_SHORT).show();
            }
        } else if (menuItem.getItemId() == R.id.action_forward) {
            // The selection is copied into a new list before the ids are read.
            final List<Message> messages = new ArrayList<>();
            messages.addAll(MessageAdapter.sharedMessages);
            Message m;
            JSONArray array = new JSONArray();
            Iterator<Message> iterator = messages.iterator();

            while (iterator.hasNext()) {
                m = iterator.next();

                // Messages without an id are skipped, so three selected messages with one missing
                // id give a two-element array.
                if (m.getId() != null) {
                    array.put(m.getId());
                }
            }

            // The action mode is marked for closing in onResume before the contact search opens.
            // The ids go as one JSON array string, so two messages give a two-element array.
            ConversationActivity.setShouldResetActionMode(activity, true);

            Intent intent = new Intent(ConversationActivity.getActivityContext(activity), SearchContactsActivity.class);
            intent.putExtra("is_share_option", true);
            // The receiving search screen reads is_share_option and forward_messages as extras.
            intent.putExtra("forward_messages", array.toString());
            activity.startActivity(intent);
            return true;
        } else if (menuItem.getItemId() == R.id.action_quote) {
            if (MessageAdapter.sharedMessages.size() <= 0) {
                return true;
            }
            // Quoting stores the first selected message on the activity, then shows it above the
            // input.
            ConversationActivity.setQuotedMessage(activity, MessageAdapter.sharedMessages.get(0));
            ConversationActivity.callShowQuotedMessage(activity, ConversationActivity.getQuotedMessage(activity));
        } else {
            // Any other menu item is consumed without action and leaves the mode open.
            return true;
        }
        // Copy and quote reach this point. finish() also triggers onDestroyActionMode, so
        // clearSelection runs twice and must tolerate repeated calls.
        ConversationActivity.getActionMode(activity).finish();
        ConversationActivity.callClearSelection(activity);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Runs on every close, including back and the finish() call above, so the selection is
        // cleared however the mode ends.
        ConversationActivity.callClearSelection(activity);
    }
}
