/*
 * Builds the intents that open the conversation screen from a user, a conversation, a search
 * result or a bundle of extras, and then starts them. Each variant fills the same extra keys
 * (sender, isGroup, destination, profile color and models) from its source. The user and bundle
 * variants first require a non-empty current user id from the API singleton; without one they do
 * nothing. Static queries expose the conversation screen's visibility, multi-select and cache
 * flags.
 */
package com.norrerex.uisdk.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.groups.NewGroupActivity;
import com.norrerex.uisdk.recentchats.RecentConversationListFragment;
import com.norrerex.uisdk.search.item.SearchItem;

public class ConversationUtils {

    /**
     * This method returns {@link Intent} for {@link NewGroupActivity}.
     */
    public static Intent getNewConversationScreenIntent(Context context){
        return new Intent(context, NewGroupActivity.class);
    }

    /**
     * This method is used to start one to one conversation screen
     */
    public static void openOneToOneConversation(Context context, User userModel) {
        // Unlike the plain user overload, this passes true as fromSendMessageTap.
        ConversationUtils.startConversationActivity(context, true, 0, null, userModel);
    }

    /**
     * This method is used to start conversation screen
     */
    public static void startConversationActivity(Context context, User userModel) {
        ConversationUtils.startConversationActivity(context, false, 0, null, userModel);
    }

    /**
     * This method is used to start conversation screen
     */
    public static void startConversationActivity(Context context, boolean fromSendMessageTap, User userModel){
        // Request code 0 makes the shared method start the activity without expecting a result.
        startConversationActivity(context, fromSendMessageTap, 0, null, userModel);
    }
    public static void startConversationActivity(Context context, boolean fromSendMessageTap, int requestCode, User userModel){
        startConversationActivity(context, fromSendMessageTap, requestCode, null, userModel);
    }

    /**
     * userModel must be non-null once a current user exists, since its profile color and id are
     * read directly.
     */
    public static void startConversationActivity(Context context, boolean fromSendMessageTap, int requestCode, Fragment fragment, User userModel){
        String currentUserId = Norrerex.getInstance().getCurrentUserId();
        // With no signed-in user id, the call returns silently without starting anything.
        if (currentUserId != null && !currentUserId.isEmpty()) {
            Intent intent = new Intent(context, ConversationActivity.class);
            intent.putExtra("sender", currentUserId);
            intent.putExtra("isGroup", false);
            intent.putExtra("user_model", userModel);
            intent.putExtra("profile_color", userModel.getProfileColor());
            intent.putExtra("destination", userModel.getId());
            intent.putExtra("is_loaded_from_send_message_option", fromSendMessageTap);
            // A code of 0 means a plain start. A nonzero code goes through the fragment if one is
            // given; otherwise context must be an Activity for the cast below.
            if(requestCode == 0) {
                context.startActivity(intent);
            } else if(fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            }else{
                ((Activity)context).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * This method is used to start conversation activity
     */
    public static void startConversationActivity(Context context, Conversation conversationModel) {

        // conversationModel must be non-null; its id becomes the chatId extra.
        String chatId = conversationModel.getConversationId();

        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("conversation_model", conversationModel);
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", conversationModel.isGroupChat());
        // No current-user check is made here, so a missing id is passed on as the sender extra.
        intent.putExtra("sender", Norrerex.getInstance().getCurrentUserId());
        // destination is set only for non-group chats that have a receiver model; group chats rely
        // on chatId.
        if (!conversationModel.isGroupChat()) {
            if (conversationModel.getReceiverUserModel() != null) {
                intent.putExtra("destination", conversationModel
                        .getReceiverUserModel().getId());
            }
        }
        intent.putExtra("profile_color", conversationModel.getProfileColor());
        context.startActivity(intent);
    }

    /**
     * This method is used to start conversation activity
     */
    public static void startConversationActivity(Context context, SearchItem searchModel) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("chatId", searchModel.getConversationId());
        intent.putExtra("user_model", searchModel.getUser());
        intent.putExtra("conversation_model", searchModel.getConversation());
        // A kind of 1 is sent as a group chat; every other kind is sent as a one-to-one chat.
        intent.putExtra("isGroup", searchModel.getKind() == 1);
        intent.putExtra("sender", Norrerex.getInstance().getCurrentUserId());
        intent.putExtra("destination", searchModel.getUserId());
        intent.putExtra("profile_color", searchModel.getProfileColor());

        context.startActivity(intent);
    }

    /**
     * Only chatId, isGroup and chat_room_title are copied from the bundle; missing keys arrive as
     * null or false.
     */
    public static void startConversationActivityWithBundle(Context context, Bundle bundle){
        String currentUserId = Norrerex.getInstance().getCurrentUserId();
        if (currentUserId != null && !currentUserId.isEmpty()) {
            Intent intent = new Intent(context, ConversationActivity.class);
            intent.putExtra("chatId", bundle.getString("chatId"));
            intent.putExtra("isGroup", bundle.getBoolean("isGroup"));
            intent.putExtra("chat_room_title", bundle.getString("chat_room_title"));
            intent.putExtra("sender", currentUserId);
            // The push notification marker is always set, so this entry point is meant for
            // notification taps.
            intent.putExtra("is_redirected_from_push_notification", true);
            context.startActivity(intent);
        }
    }

    /**
     * This method returns {@link ConversationActivity} is currently visible or not
     */
    public static boolean isConversationVisible(){
        // Reads a static flag on the activity, so the answer applies to any instance rather than a
        // specific one.
        return ConversationActivity.isResumed;
    }

    /**
     * This method returns if {@link ConversationActivity} is showing multi select options or not
     */
    public static boolean isConversationMultiSelect(){
        return ConversationActivity.isSelectionMode;
    }

    /**
     * This method returns {@link ConversationActivity} is showing cache data or not
     */
    public static boolean isConversationCacheDataShowing(){
        return ConversationActivity.isCacheDataShowing;
    }

    /**
     * This method returns the fragment for recent conversations.
     */
    public static Fragment getRecentConversationFragment(Bundle mBundle){
        return RecentConversationListFragment.newInstance(mBundle);
    }
}
