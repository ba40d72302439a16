/*
 * Fills a GroupChatAdapter.ItemViewHolder's four view fields from its inflated row and clears them
 * on unbind. Each lookup is optional, so a layout without one of the ids leaves that field null
 * instead of failing. That is why the holder checks ivGroupIcon for null before cancelling an
 * image.
 */
package com.norrerex.uisdk.groups;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircularImageView;

public class GroupChatAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public GroupChatAdapter.ItemViewHolder target;

  @UiThread
  public GroupChatAdapter$ItemViewHolder_ViewBinding(GroupChatAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The string names the field in the message Butter Knife reports if the view found has the
    // wrong type.
    target.ivGroupIcon = Utils.findOptionalViewAsType(source, R.id.group_image, "field 'ivGroupIcon'", CircularImageView.class);
    target.tvGroupTitle = Utils.findOptionalViewAsType(source, R.id.group_title, "field 'tvGroupTitle'", TextView.class);
    target.tvLastActiveTime = Utils.findOptionalViewAsType(source, R.id.activeTime, "field 'tvLastActiveTime'", TextView.class);
    target.tvGroupMembers = Utils.findOptionalViewAsType(source, R.id.groupMembers, "field 'tvGroupMembers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGroupIcon = null;
    target.tvGroupTitle = null;
    target.tvLastActiveTime = null;
    target.tvGroupMembers = null;
  }
}
