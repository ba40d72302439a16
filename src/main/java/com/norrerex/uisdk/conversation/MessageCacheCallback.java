/*
 * Takes a cached message list and, when the screen has not yet shown cached data, rebuilds the
 * activity's list from it so the chat appears before fresh data arrives. Any non-empty result also
 * leaves selection mode and refreshes the menu and typing indicator; a single-message cache falls
 * back to the shimmer.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.cache.GetCallback;
import com.norrerex.uisdk.cache.Result;

import java.util.List;

public class MessageCacheCallback implements GetCallback<Message> {

    public final ConversationActivity activity;

    public MessageCacheCallback(ConversationActivity activity) {
        this.activity = activity;
    }

    /**
     * Cache failures are ignored and leave the screen in its current state.
     */
    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onSuccess(Result<Message> result) {

        // A null result, null list or empty list returns at once, so selection mode and the menu
        // are left as they are.
        if (result.getCachedObject() == null
                || result.getCachedObject().getMessageList() == null
                || result.getCachedObject().getMessageList().size() == 0) {
            return;
        }
        final List<Message> messages = result.getCachedObject().getMessageList();

        // isCacheDataShowing is a static flag on the activity class, so after one rebuild later
        // cache results skip this block.
        if (messages.size() > 1 && !ConversationActivity.isCacheDataShowing) {
            ConversationActivity.callSetShimmerVisible(activity, false);
            activity.pbUpdate.bringToFront();
            activity.pbUpdate.setVisibility(View.VISIBLE);
            ConversationActivity.getMessageList(activity).clear();
            // The Message(false) header entry sits at index 0, so cached messages start at
            // position 1.
            ConversationActivity.getMessageList(activity).add(new Message(false));
            ConversationActivity.getMessageList(activity).addAll(messages);
            ConversationActivity.callCollectPendingMessages(activity);
            activity.removeUnreadMarker(true);
            ConversationActivity.isCacheDataShowing = true;
            ConversationActivity.getMessageAdapter(activity).notifyDataSetChanged();
            activity.messageRecyclerView.scrollToPosition(ConversationActivity.getMessageList(activity).size() - 1);
            // Marking the activity busy makes the ShowLoadingIfNotBusy tasks skip the shimmer
            // while cached data is shown.
            ConversationActivity.setBusy(activity, true);

            ConversationActivity.callScheduleScrollToBottom(activity);
        }

        // Leaves selection mode. It runs for every non-empty cache result, whether or not the list
        // was rebuilt.
        ConversationActivity.isSelectionMode = false;

        activity.invalidateOptionsMenu();
        ConversationActivity.callRefreshTypingIndicator(activity);

        // A first cache result with one message shows the shimmer; with three it rebuilt the list
        // above and the shimmer stays hidden.
        if (!(messages.size() > 1) && !ConversationActivity.isCacheDataShowing) {
            ConversationActivity.callSetShimmerVisible(activity,true);
        }
    }
}
