/*
 * Runnable that adds one message to the open conversation and updates the screen. It hides the
 * typing indicator, adds the message to the activity's list and to the presenter, and tells the
 * adapter. It then either raises the new-message badge or scrolls to the bottom, and it refreshes
 * the typing indicator last. It works on views and on state held by ConversationActivity through
 * static accessors, so Android requires it to run on the UI thread.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

import com.norrerex.apisdk.model.Message;

public class AddMessageTask implements Runnable {

    public final ConversationActivity activity;

    public final Message message;

    public AddMessageTask(ConversationActivity activity, Message message) {

        this.activity = activity;

        this.message = message;
    }

    @Override
    public void run() {

        ConversationActivity.callHideTypingIndicator(activity);

        // The task switches back to the typing state only while the error view is visible.
        if (activity.errorView.getVisibility() == View.VISIBLE) {

            ConversationActivity.callShowTypingState(activity);
        }

        // In a group, a message owned by the current user gets the chat member names as its
        // recipients before it is listed. getOwnerId() must not be null, because equals is called
        // on it.
        if (ConversationActivity.isGroup(activity) &&
                message.getOwnerId().equals(ConversationActivity.getCurrentUserId(activity))) {

            message.setMsgRecipients(ConversationActivity.getChatMemberNames(activity));
        }

        // The message is appended at the end, so its adapter position is size - 1, as the notify
        // call below uses.
        ConversationActivity.getMessageList(activity).add(message);

        activity.removeUnreadMarker(false);

        ConversationActivity.getPresenter(activity).addMessage(message);

        // A list of three or more entries announces only the new last item. A smaller list is
        // fully rebound. For example, a list that grows to 2 entries gets notifyDataSetChanged,
        // and one that grows to 5 gets notifyItemInserted(4).
        if (ConversationActivity.getMessageList(activity).size() >= 3) {

            ConversationActivity.getMessageAdapter(activity).notifyItemInserted(ConversationActivity.getMessageList(activity).size() - 1);

        } else {

            ConversationActivity.getMessageAdapter(activity).notifyDataSetChanged();
        }

        // Show the new-message badge instead of scrolling when the user is not at the bottom
        if (!message.getOwnerId().equals(ConversationActivity.getSenderId(activity)) &&
                ConversationActivity.getMessageAdapter(activity).getItemCount() >= 4 &&
                ConversationActivity.getLayoutManager(activity)
                        .findLastVisibleItemPosition() !=
                        ConversationActivity.getMessageAdapter(activity).getItemCount() - 2) {

            // The badge branch needs a message from someone other than the sender, at least four
            // adapter items, and a last visible position other than itemCount - 2. For example,
            // with 10 items and position 5 as the last visible one, the unread count goes up and
            // the badge shows the new value.
            ConversationActivity.incrementUnreadCount(activity);

            activity.rlNewMessage.setVisibility(View.VISIBLE);

            activity.blNewMessage.setVisibility(View.VISIBLE);

            activity.blNewMessage.setText(
                    String.valueOf(ConversationActivity.getUnreadCount(activity)));

        } else {

            // Otherwise the count resets, the badge is hidden, and the list jumps to the last
            // adapter position.
            ConversationActivity.setUnreadCount(activity, 0);

            activity.rlNewMessage.setVisibility(View.GONE);

            activity.messageRecyclerView.scrollToPosition(ConversationActivity.getMessageAdapter(activity).getItemCount()-1);
        }

        ConversationActivity.callRefreshTypingIndicator(activity);
    }
}
