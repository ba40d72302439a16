/*
 * Shows a small profile popup for a conversation or a user: a photo when one is available,
 * otherwise coloured initials, plus message and info actions. The constructor inflates and binds
 * the layout through setupWindow. showProfile fills the views and shows the dialog, and each click
 * handler starts another activity; the info and message handlers then dismiss the dialog. The
 * handlers read conversation, user and imageUrl as the last showProfile call left them, so they
 * act on the profile shown most recently.
 */
package com.norrerex.uisdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.common.activity.PhotoPreviewActivity;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.groups.GroupDetails;
import com.norrerex.uisdk.settings.UserProfile;
import com.norrerex.uisdk.utils.ImageLoader;

public class ProfileDialog extends Dialog {

    public Context context;
    public ImageLoader imageLoader;
    public Conversation conversation;
    public User user;

    /**
     * Holds the URL being displayed, or null when the initials placeholder is shown.
     * onProfileImageClick treats null or empty as nothing to preview.
     */
    public String imageUrl;
    /**
     * Layout params of the message icon, captured once in setupWindow. Their weight is set to 1
     * when the info icon is shown and 2 when it is hidden.
     */
    public LinearLayout.LayoutParams actionLayoutParams;

    @BindView(R2.id.profile_image)
    public ImageView ivPreview;

    @BindView(R2.id.placeholder)
    public ImageView ivPlaceHolder;

    @BindView(R2.id.message_icon)
    public ImageView ivMessage;

    @BindView(R2.id.info_icon)
    public ImageView ivInfo;

    @BindView(R2.id.title)
    public TextView tvTitle;

    @BindView(R2.id.progressBar)
    public ProgressBar pbPreview;

    public ProfileDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Runs in the constructor so every bound view exists before showProfile or any click
        // handler uses it.
        setupWindow();
    }

    // Builds up to two upper-case initials from the given name.
    private String initialsOf(String userName) {
        // Returns null for a null, empty or blank name. For example, "john ronald smith" gives "JR",
        // "alice" gives "AL" from its first two letters, and "a" gives "A".
        String userTitle = null;
        if (userName == null || userName.trim().isEmpty())
            return userTitle;
        StringBuilder title = new StringBuilder();
        String[] titles = userName.trim().split("\\s+");
        for (String aTitle : titles)
            title.append(aTitle.trim().charAt(0));
        if (title.length() > 2)
            userTitle = title.substring(0, 2).toUpperCase();
        else if (title.length() == 1 && userName.trim().length() >= 2)
            userTitle = userName.trim().substring(0, 2).toUpperCase();
        else
            userTitle = title.toString().toUpperCase();

        return userTitle;
    }

    private void updateInfoButton() {
        boolean hideInfo;
        // When conversation is null the user is read instead, so at least one of the two must be
        // non-null.
        if (conversation != null)
            hideInfo = (conversation.isGroupChat() && !conversation.isChatActive()) || conversation.isDeletedUser();
        else
            hideInfo = user.isDeletedUser();

        if (hideInfo)
            hideInfoButton();
        else
            showInfoButton();
    }

    private void hideInfoButton() {
        ivInfo.setVisibility(View.GONE);
        actionLayoutParams.weight = 2f;
    }

    private void showInfoButton() {
        ivInfo.setVisibility(View.VISIBLE);
        actionLayoutParams.weight = 1f;
    }

    private void showProfileImage() {
        // The progress bar stays visible over the image until ProfileImageLoadCallback.onSuccess
        // hides it.
        pbPreview.bringToFront();
        pbPreview.setVisibility(View.VISIBLE);
        ivPreview.setVisibility(View.VISIBLE);
        ivPlaceHolder.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        imageLoader.setImageWithListener(imageUrl, R.color.pm_white, ivPreview, new ProfileImageLoadCallback(this));
    }

    public void setupWindow() {
        // The window is a square, with both sides set to the keyboard_height dimension.
        getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.keyboard_height), context.getResources().getDimensionPixelSize(R.dimen.keyboard_height));
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // A dim amount of 1.0 fully darkens whatever is behind the dialog.
        windowParams.dimAmount = 1.0f;
        getWindow().setAttributes(windowParams);
        setContentView(R.layout.pm_profile_window);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        imageLoader = new ImageLoader(context);
        ivMessage.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.themeButtonColor), PorterDuff.Mode.SRC_ATOP));
        ivInfo.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.themeButtonColor), PorterDuff.Mode.SRC_ATOP));
        // Read after binding, because ivMessage is null until then.
        actionLayoutParams = (LinearLayout.LayoutParams) ivMessage.getLayoutParams();
    }

    public void showProfile(String name, int profileColor, Conversation conversation,
                            User user) {
        this.conversation = conversation;
        this.user = user;

        // The image comes from the conversation first, then the user, and falls back to initials.
        // The literal string "null" counts as no image, and a profile blocked by the receiver
        // falls through to the next choice.
        if (conversation != null && conversation.getProfileImage() != null &&
                !conversation.getProfileImage().isEmpty() &&
                !conversation.getProfileImage().equals("null") &&
                !conversation.isBlockedByReceiver()) {
            imageUrl = conversation.getProfileImage();
            showProfileImage();
        } else if (user != null && user.getProfileImageUrl() != null &&
                !user.getProfileImageUrl().isEmpty() &&
                !user.getProfileImageUrl().equals("null") &&
                !user.isBlockedByReceiver()) {
            imageUrl = user.getProfileImageUrl();
            showProfileImage();
        } else {
            imageUrl = null;
            pbPreview.setVisibility(View.GONE);
            ivPreview.setVisibility(View.GONE);
            ivPlaceHolder.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(initialsOf(name));
            // profileColor is only applied on the placeholder path; the image paths ignore it.
            ivPlaceHolder.setBackgroundColor(profileColor);
        }

        updateInfoButton();
        show();
    }

    @OnClick(R2.id.info_icon)
    public void onInfoClick() {

        Intent intent;
        // The group screen opens only when no user was given and the conversation is a group chat.
        // Otherwise the user profile screen opens, so conversation must be non-null whenever user
        // is null.
        if (user == null && conversation.isGroupChat()) {
            intent = new Intent(context, GroupDetails.class);
            intent.putExtra("chatId", conversation.getConversationId());
            intent.putExtra("conversation_model", conversation);
            intent.putExtra("isGroup", true);
            intent.putExtra("chat_room_title", conversation.getTitle());
            intent.putExtra("sender", Norrerex.getInstance().getCurrentUserId());
            intent.putExtra("profile_color", conversation.getProfileColor());
        } else {
            intent = new Intent(context, UserProfile.class);
            intent.putExtra("user_id", user == null ? conversation.getReceiverUserModel().getId() : user.getId());
            int profileColor = user != null ? user.getProfileColor() : conversation.getProfileColor();
            intent.putExtra("profile_color", profileColor);
            User userModel = user != null ? user : conversation.getReceiverUserModel();
            // With no user, the conversation's receiver model is used, and its block flags are
            // overwritten from the conversation before it is sent.
            if (user == null) {
                userModel.setBlockedByReceiver(conversation.isBlockedByReceiver());
                userModel.setBlockedBySender(conversation.isBlockedBySender());
            }
            intent.putExtra("user_model", userModel);
        }
        context.startActivity(intent);
        // Dismissing after starting the activity closes the popup behind the new screen.
        dismiss();
    }

    @OnClick(R2.id.message_icon)
    public void onMessageClick() {
        // The conversation takes priority when both were passed to showProfile.
        if (conversation != null)
            ConversationUtils.startConversationActivity(context, conversation);
        else
            ConversationUtils.startConversationActivity(context, user);
        dismiss();
    }

    @OnClick(R2.id.profile_image)
    public void onProfileImageClick() {
        // No preview opens while the initials placeholder is shown.
        if (imageUrl == null || imageUrl.isEmpty())
            return;
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }
}
