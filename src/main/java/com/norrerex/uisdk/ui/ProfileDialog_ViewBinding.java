/*
 * Connects a ProfileDialog to its inflated views. The constructor looks up each required view by
 * id, casts it into the dialog's field and attaches click listeners that forward to the dialog's
 * handlers; unbind reverses all of this. ButterKnife.bind in ProfileDialog finds this class by the
 * dialog's class name followed by _ViewBinding.
 */
package com.norrerex.uisdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class ProfileDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  public ProfileDialog target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  public View profileImageView;

  public View messageView;

  public View infoView;

  @UiThread
  public ProfileDialog_ViewBinding(ProfileDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, naming the field and method in its
    // message. The same view is used for both the field and its click listener.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'ivPreview' and method 'onProfileImageClick'");
    target.ivPreview = Utils.castView(view, R.id.profile_image, "field 'ivPreview'", ImageView.class);
    profileImageView = view;
    view.setOnClickListener(new ProfileImageClickListener(this, target));
    target.ivPlaceHolder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'ivPlaceHolder'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.message_icon, "field 'ivMessage' and method 'onMessageClick'");
    target.ivMessage = Utils.castView(view, R.id.message_icon, "field 'ivMessage'", ImageView.class);
    messageView = view;
    view.setOnClickListener(new MessageClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.info_icon, "field 'ivInfo' and method 'onInfoClick'");
    target.ivInfo = Utils.castView(view, R.id.info_icon, "field 'ivInfo'", ImageView.class);
    infoView = view;
    view.setOnClickListener(new InfoClickListener(this, target));
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.pbPreview = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'pbPreview'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDialog target = this.target;
    // Calling unbind a second time throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreview = null;
    target.ivPlaceHolder = null;
    target.ivMessage = null;
    target.ivInfo = null;
    target.tvTitle = null;
    target.pbPreview = null;

    // Removing the listeners stops the views holding listener objects that point back at the
    // dialog.
    profileImageView.setOnClickListener(null);
    profileImageView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    infoView.setOnClickListener(null);
    infoView = null;
  }
}
