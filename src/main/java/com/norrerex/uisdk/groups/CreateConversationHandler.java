/*
 * Completes the create-group request from NewGroupActivity and always dismisses the progress
 * dialog first. When a conversation comes back, it opens ConversationActivity with that
 * conversation and the new-group flags, and passes the first picked image path if there is one. On
 * failure it shows the error in a snackbar.
 */
package com.norrerex.uisdk.groups;

import android.content.Intent;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.utils.SnackbarUtils;

public class CreateConversationHandler implements CompletionHandler<Conversation> {
  public final NewGroupActivity activity;

  public CreateConversationHandler(NewGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onComplete(Conversation chat, NorrerexError e) {
    NewGroupActivity.getProgressDialog(activity).dismiss();
    if (chat != null) {
      Intent mIntent = new Intent(NewGroupActivity.getContext(activity), ConversationActivity.class);

      mIntent.putExtra("conversation_model", chat);
      mIntent.putExtra("chatId", chat.getConversationId());
      mIntent.putExtra("isGroup", true);
      mIntent.putExtra("sender", NewGroupActivity.getCurrentUserId(activity));
      mIntent.putExtra("is_new_group_page", true);

      mIntent.putExtra("profile_color", chat.getProfileColor());

      // All three checks matter here. The path list can be replaced by a null picker result, and
      // its first entry can itself be null.
      if (NewGroupActivity.getSelectedImagePaths(activity) != null
        && NewGroupActivity.getSelectedImagePaths(activity).size() > 0
        && NewGroupActivity.getSelectedImagePaths(activity).get(0) != null) {
        mIntent.putExtra("group_image_upload", (String) NewGroupActivity.getSelectedImagePaths(activity).get(0));
      }

      // The activity is finished before the chat screen starts, so it does not stay on the back
      // stack underneath the new chat.
      activity.finish();
      activity.startActivity(mIntent);
    } else if (e != null) {
      SnackbarUtils.showSimpleSnackbar(activity.rootView, e.getMessage());
    }
  }
}
