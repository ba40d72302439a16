/*
 * Binds a UserProfile's views by id and wires five of them to its click methods. The constructor
 * looks up each required view, casts it where the field has a narrower type, and sets a debouncing
 * click listener that calls the matching handler. The clickable views are also kept in this
 * class's own fields, so unbind can detach their listeners after clearing the activity's fields.
 * After the first unbind the target is null and any later unbind throws.
 */
package com.norrerex.uisdk.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircularImageView;

public class UserProfile_ViewBinding implements Unbinder {
    public UserProfile target;

    /**
     * References to the clickable views, kept so unbind can remove their listeners after the
     * activity's fields are nulled.
     */
    public View profileViewTarget;
    public View messageViewTarget;
    public View voiceCallViewTarget;
    public View videoCallViewTarget;
    public View userImageTarget;
    public View backButtonTarget;

    @UiThread
    public UserProfile_ViewBinding(UserProfile target, View source) {
        this.target = target;

        View view;
        // The error text names both the field and the handler, since a missing view breaks both.
        view = Utils.findRequiredView(source, R.id.view_profile, "field 'profileView' and method 'onViewProfileClick'");
        target.profileView = view;
        profileViewTarget = view;
        // DebouncingOnClickListener from the library wraps each handler, so a handler runs from
        // doClick rather than onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewProfileClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_message, "field 'messageView' and method 'onSendMessageClick'");
        target.messageView = view;
        messageViewTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSendMessageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.voice_call_view, "field 'voiceCallView' and method 'onVoiceCallClick'");
        target.voiceCallView = view;
        voiceCallViewTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onVoiceCallClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_call_view, "field 'videoCallView' and method 'onVideoCallClick'");
        target.videoCallView = view;
        videoCallViewTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onVideoCallClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_image_view, "field 'ivUserImage' and method 'onProfileImageClick'");
        // The view is found untyped first so it can be kept for the listener, then cast to
        // CircularImageView for the field.
        target.ivUserImage = Utils.castView(view, R.id.user_image_view, "field 'ivUserImage'", CircularImageView.class);
        userImageTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onProfileImageClick();
            }
        });
        target.ivViewProfile = Utils.findRequiredViewAsType(source, R.id.image_view_profile, "field 'ivViewProfile'", ImageView.class);
        target.ivSendMessage = Utils.findRequiredViewAsType(source, R.id.image_view_message, "field 'ivSendMessage'", ImageView.class);
        target.ivVoiceCall = Utils.findRequiredViewAsType(source, R.id.voice_call_icon, "field 'ivVoiceCall'", ImageView.class);
        target.ivVideoCall = Utils.findRequiredViewAsType(source, R.id.video_call_icon, "field 'ivVideoCall'", ImageView.class);
        // Like the avatar, the back button is found untyped, cast to ImageView for ivBack, and
        // kept for its click listener.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'ivBack' and method 'onBackButtonClick'");
        target.ivBack = Utils.castView(view, R.id.btnBack, "field 'ivBack'", ImageView.class);
        backButtonTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackButtonClick();
            }
        });
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.user_name_view, "field 'tvUserName'", TextView.class);
        target.tvUserStatus = Utils.findRequiredViewAsType(source, R.id.user_status, "field 'tvUserStatus'", TextView.class);
        // The icons, name, status and spinner are bound without click listeners, so they need no
        // extra references.
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserProfile target = this.target;
        // Throws if bindings are already cleared; target is nulled before the fields so a repeat
        // call is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileView = null;
        target.messageView = null;
        target.voiceCallView = null;
        target.videoCallView = null;
        target.ivUserImage = null;
        target.ivViewProfile = null;
        target.ivSendMessage = null;
        target.ivVoiceCall = null;
        target.ivVideoCall = null;
        target.ivBack = null;
        target.tvUserName = null;
        target.tvUserStatus = null;
        target.pbLoading = null;

        // Listeners are removed through the kept references because the activity's fields were
        // already set to null above.
        profileViewTarget.setOnClickListener(null);
        profileViewTarget = null;
        messageViewTarget.setOnClickListener(null);
        messageViewTarget = null;
        voiceCallViewTarget.setOnClickListener(null);
        voiceCallViewTarget = null;
        videoCallViewTarget.setOnClickListener(null);
        videoCallViewTarget = null;
        userImageTarget.setOnClickListener(null);
        userImageTarget = null;
        backButtonTarget.setOnClickListener(null);
        backButtonTarget = null;
    }
}
