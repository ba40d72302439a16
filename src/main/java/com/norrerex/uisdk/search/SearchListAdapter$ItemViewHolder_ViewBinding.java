/*
 * Binding for SearchListAdapter.ItemViewHolder in the ButterKnife style: the constructor looks up
 * each required child view by id and stores it in the holder's fields, and unbind sets them back
 * to null. The layout ids and field names differ: ivVideoCall is bound to R.id.status and
 * ivVoiceCall to R.id.mute, so a layout change must keep those ids.
 */
package com.norrerex.uisdk.search;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircularImageView;

public class SearchListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public SearchListAdapter.ItemViewHolder target;

  @UiThread
  public SearchListAdapter$ItemViewHolder_ViewBinding(SearchListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.ivVideoCall = Utils.findRequiredViewAsType(source, R.id.status, "field 'ivVideoCall'", ImageView.class);
    target.ivVoiceCall = Utils.findRequiredViewAsType(source, R.id.mute, "field 'ivVoiceCall'", ImageView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'ivProfile'", CircularImageView.class);
    target.ivOnlineIcon = Utils.findRequiredViewAsType(source, R.id.online_icon, "field 'ivOnlineIcon'", CircularImageView.class);
    target.tvSearchItemTitle = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'tvSearchItemTitle'", TextView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'tvHeader'", TextView.class);
    target.tvChatMembers = Utils.findRequiredViewAsType(source, R.id.chatMessage, "field 'tvChatMembers'", TextView.class);
    target.cbSelected = Utils.findRequiredViewAsType(source, R.id.selectUserCheckBox, "field 'cbSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding no longer holds on to
    // the holder.
    this.target = null;

    target.ivVideoCall = null;
    target.ivVoiceCall = null;
    target.ivProfile = null;
    target.ivOnlineIcon = null;
    target.tvSearchItemTitle = null;
    target.tvHeader = null;
    target.tvChatMembers = null;
    target.cbSelected = null;
  }
}
