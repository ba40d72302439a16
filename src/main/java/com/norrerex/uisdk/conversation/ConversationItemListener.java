/*
 * Passes list gestures from ListController on to the conversation screen. A scroll shifts the
 * visible items by dy, and the end of the scroll resets them with 0. A long click on a selectable
 * message turns on selection mode, opening the action mode if there is none, and toggles that
 * message. A plain click toggles a message only while selection mode is on. Selection state is the
 * static ConversationActivity.isSelectionMode flag together with MessageAdapter.sharedMessages,
 * which isSelectionEmpty reads.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.conversation.adapter.MessageAdapter;
import com.norrerex.uisdk.ui.ListController;

import java.util.ArrayList;

public class ConversationItemListener implements ListController.ItemListener {

    public final ConversationActivity activity;

    public ConversationItemListener(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onScroll(float dy) {

        ConversationActivity.callTranslateVisibleItems(
                activity, true, dy);
    }

    @Override
    public void onItemClick(View view,
                            final int position) {

        // Positions outside the message list are ignored instead of throwing.
        if (position >= 0 && position < ConversationActivity.getMessageList(activity).size()) {

            final Message message = ConversationActivity.getMessageList(activity).get(position);

            // A message can be selected only when its send status is zero or more and its type is
            // not admin in any letter case. getType() must not be null.
            if (ConversationActivity.isSelectionMode &&
                    message.getMessageSendStatus() >= 0 &&
                    !message.getType().equalsIgnoreCase("admin")) {

                activity.toggleMessageSelection(message);
            }
        }
    }

    @Override
    public boolean isSelectionEmpty() {

        return MessageAdapter.sharedMessages.isEmpty();
    }

    @Override
    public void onScrollEnd() {

        ConversationActivity.callTranslateVisibleItems(
                activity, false, 0f);
    }

    @Override
    public void onItemLongClick(View view,
                                final int position) {

        if (position >= 0 && position < ConversationActivity.getMessageList(activity).size()) {

            final Message message = ConversationActivity.getMessageList(activity).get(position);

            if (message.getMessageSendStatus() >= 0 &&
                    !message.getType().equalsIgnoreCase("admin")) {

                // A long click starts selection mode and opens the action mode if needed
                if (!ConversationActivity.isSelectionMode) {

                    // A new empty list replaces any earlier selection before the first message is
                    // toggled in.
                    MessageAdapter.sharedMessages = new ArrayList<>();

                    ConversationActivity.isSelectionMode = true;

                    // The action mode starts only when none is stored, so repeated long clicks do
                    // not open a second one.
                    if (ConversationActivity.getActionMode(activity) == null) {

                        ConversationActivity.setActionMode(
                                activity,
                                activity.startSupportActionMode(
                                        ConversationActivity.getActionModeCallback(activity)));
                    }
                }

                // The toggle runs on every qualifying long click, including those made while
                // selection mode is already on.
                activity.toggleMessageSelection(message);
            }
        }
    }
}
