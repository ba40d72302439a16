/*
 * Switches the input area when given an edge position. LEFT shows and focuses the message field,
 * hides the search field, the suggestion list and its divider, lays out relative to the send
 * block, and calls the popup's toggle with false. RIGHT clears the search text and releases the
 * popup.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

import com.norrerex.uisdk.interfaces.PositionAware;

public class SearchModeChangeListener implements PositionAware {

    public final ConversationActivity activity;

    public SearchModeChangeListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setPosition(Edge position) {
        switch (position) {
            case LEFT:
                activity.etMessage.setVisibility(View.VISIBLE);
                activity.etMessage.requestFocus();
                activity.etSearch.setVisibility(View.GONE);
                activity.gifStickerRecyclerView.setVisibility(View.GONE);
                activity.gifStickerSuggestionDivider.setVisibility(View.GONE);
                ConversationActivity.callLayoutAbove(activity, activity.sendMessageBlock.getId());
                ConversationActivity.getGifPopup(activity).toggleWithFocus(ConversationActivity.getActivityContext(activity), activity.etMessage, false);
                // The quote preview is shown again only when a quoted message exists; otherwise
                // its visibility is left unchanged.
                if (ConversationActivity.getQuotedMessage(activity) != null) {
                    activity.rlQuoteView.setVisibility(View.VISIBLE);
                }
                break;
            case RIGHT:
                activity.etSearch.setText("");
                ConversationActivity.getGifPopup(activity).release();
                break;
            // Any other edge changes nothing.
            default:
                break;
        }
    }
}
