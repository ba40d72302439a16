/*
 * Reacts to scrolling of the message list by reading and changing state held on
 * ConversationActivity through its static accessors. Each scroll step stops GIF playback for
 * tracked positions off screen, sets the floating date from the first visible message, starts an
 * older-items load at the top, and switches the new-message banner by whether the last item shows.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.recentchats.RecentConversationListFragment;

import java.util.Map;

public class ConversationScrollListener extends RecyclerView.OnScrollListener {

    public final ConversationActivity activity;

    public ConversationScrollListener(ConversationActivity activity) {
        this.activity = activity;
    }

    /**
     * Starting a drag while the date is flagged visible shows the label and cancels the pending
     * hide task, so it cannot vanish mid-drag; going idle refreshes the label.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (ConversationActivity.isFloatingDateVisible(activity) && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.tvFloatingDate.bringToFront();
            activity.tvFloatingDate.setVisibility(View.VISIBLE);
            ConversationActivity.getFloatingDateHandler(activity).removeCallbacks(ConversationActivity.getHideFloatingDateTask(activity));
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ConversationActivity.updateFloatingDate(activity);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Both positions come from the partly-visible lookups, so an item only partly on screen
        // still counts as visible.
        int lastItemFullyVisibleItemPosition = ConversationActivity.getLayoutManager(activity).findLastVisibleItemPosition()
                , firstItemFullyVisibleItemPosition = ConversationActivity.getLayoutManager(activity).findFirstVisibleItemPosition();

        // stop GIF animations of items that scrolled out of view
        if (!ConversationActivity.getPositionMap(activity).isEmpty()) {

            for (Map.Entry<Integer, Integer> entry : ConversationActivity.getPositionMap(activity).entrySet()) {
                final int key = entry.getKey();

                // Keys at or past the list size stay in the map untouched, which keeps get(key) in
                // range.
                if (key < ConversationActivity.getMessageList(activity).size()) {

                    // Inclusive check: with positions 10 to 20 on screen, keys 10 and 20 keep
                    // playing and key 5 is stopped.
                    if (key <= lastItemFullyVisibleItemPosition
                            && firstItemFullyVisibleItemPosition <= key) {
                        continue;
                    }

                    final Message message = ConversationActivity.getMessageList(activity).get(key);

                    if (message.isGifAnimationShowing()) {
                        message.setGifAnimationShowing(false);
                        // The item refresh is posted so it runs after this callback returns; only
                        // entries whose GIF was showing are removed, others stay tracked.
                        activity.messageRecyclerView.post(new ItemChangedRunnable(this, key));
                        ConversationActivity.getPositionMap(activity).remove(key);
                    }
                }

            }
        }

        // Position 0 is skipped; in the list MessageCacheCallback builds, that slot holds the
        // Message(false) header entry.
        if (firstItemFullyVisibleItemPosition > 0
                && firstItemFullyVisibleItemPosition < ConversationActivity.getMessageList(activity).size()) {
            final Message message = ConversationActivity.getMessageList(activity).get(firstItemFullyVisibleItemPosition);
            // A creation time of zero counts as no date, and the label is rewritten only when the
            // formatted day differs from its current text.
            if ((com.norrerex.uisdk.DateUtils.getTimeInMillis(message.getCreatedAt()) != 0)
                    && !ConversationActivity.getFloatingDateText(activity).equals(com.norrerex.uisdk.DateUtils.getFormattedDate(ConversationActivity.getActivityContext(activity)
                    , com.norrerex.uisdk.DateUtils.getTimeInMillis(message.getCreatedAt())))) {
                ConversationActivity.setFloatingDate(activity, com.norrerex.uisdk.DateUtils.getFormattedDate(ConversationActivity.getActivityContext(activity)
                        , com.norrerex.uisdk.DateUtils.getTimeInMillis(message.getCreatedAt())));
                activity.tvFloatingDate.bringToFront();
                activity.tvFloatingDate.setVisibility(View.VISIBLE);
                activity.tvFloatingDate.post(new FloatingDateRunnable(this));
                if (!ConversationActivity.isFloatingDateVisible(activity)) {
                    ConversationActivity.setFloatingDateVisible(activity, true);
                    ConversationActivity.updateFloatingDate(activity);
                }
            }
        }

        // Setting the media-loading flag before callScrollAndUpdatePosition stops later callbacks
        // at the top from starting a second load.
        if (ConversationActivity.getMessageList(activity).size() > 0 && ConversationActivity.isAllLoaded(activity)
                && !ConversationActivity.isMediaLoading(activity)) {
            if (firstItemFullyVisibleItemPosition == 0) {
                Logcat.d(RecentConversationListFragment.class, "Scroll Condition True");
                ConversationActivity.setMediaLoading(activity, true);
                ConversationActivity.callScrollAndUpdatePosition(activity);
            }
        }

        // Negative dy is an upward scroll; clearing both flags lets the top-of-list load above
        // fire again.
        if (dy < 0 && ConversationActivity.isShouldAutoScroll(activity)) {
            ConversationActivity.setMediaLoading(activity, false);
            ConversationActivity.setShouldAutoScroll(activity, false);
        }

        // With 30 items, last visible 29 means the bottom shows: unread resets and banner and
        // typing indicator hide; last visible 25 with no unread shows rlNewMessage.
        if (lastItemFullyVisibleItemPosition == ConversationActivity.getMessageAdapter(activity).getItemCount() - 1) {
            ConversationActivity.setUnreadCount(activity, 0);
            activity.rlNewMessage.setVisibility(View.GONE);
            activity.typingIndicator.setVisibility(View.GONE);
        } else if (ConversationActivity.getUnreadCount(activity) == 0
                && lastItemFullyVisibleItemPosition < ConversationActivity.getMessageAdapter(activity).getItemCount()) {
            activity.blNewMessage.setVisibility(View.GONE);
            activity.rlNewMessage.setVisibility(View.VISIBLE);
        }
    }
}
