/*
 * Binds the six optional views of a contact row to the fields of a ContactAdapter.ItemViewHolder
 * by id, and clears them again on unbind. Each lookup is optional, so a layout without one of
 * these ids leaves that field null instead of failing. The adapter checks several of these fields
 * for null before using them.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircularImageView;

public class ContactAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public ContactAdapter.ItemViewHolder target;

  @UiThread
  public ContactAdapter$ItemViewHolder_ViewBinding(ContactAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is only used in the error message of a failed type cast.
    target.ivUser = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'ivUser'", CircularImageView.class);
    target.ivOnlineIcon = Utils.findOptionalViewAsType(source, R.id.online_icon, "field 'ivOnlineIcon'", CircularImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.user_name, "field 'tvTitle'", TextView.class);
    target.mConversationTime = Utils.findOptionalViewAsType(source, R.id.conversationTime, "field 'mConversationTime'", TextView.class);
    target.tvChatMessage = Utils.findOptionalViewAsType(source, R.id.chatMessage, "field 'tvChatMessage'", TextView.class);
    target.cbSelectUser = Utils.findOptionalViewAsType(source, R.id.selectUserCheckBox, "field 'cbSelectUser'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ItemViewHolder target = this.target;
    // unbind may run only once: the target is taken and nulled first, and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUser = null;
    target.ivOnlineIcon = null;
    target.tvTitle = null;
    target.mConversationTime = null;
    target.tvChatMessage = null;
    target.cbSelectUser = null;
  }
}
