/*
 * Shows a user's profile screen with avatar, name, online status, and buttons to open the profile,
 * message, or start a voice or video call. onCreate binds views, reads the user, user id and
 * colour from the intent, then draws at once if a user was passed or asks the API client for the
 * user by id. showUserProfile hides the spinner and lays out the screen by block state: blocked
 * users get no status and no call buttons. Click handlers act on the loaded user and reuse the
 * same profile colour.
 */
package com.norrerex.uisdk.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.common.activity.PhotoPreviewActivity;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.Random;

public class UserProfile extends AppCompatActivity {

    @BindView(R2.id.view_profile)
    public View profileView;
    @BindView(R2.id.send_message)
    public View messageView;
    @BindView(R2.id.voice_call_view)
    public View voiceCallView;
    @BindView(R2.id.video_call_view)
    public View videoCallView;
    @BindView(R2.id.user_image_view)
    public CircularImageView ivUserImage;
    @BindView(R2.id.image_view_profile)
    public ImageView ivViewProfile;
    @BindView(R2.id.image_view_message)
    public ImageView ivSendMessage;
    @BindView(R2.id.voice_call_icon)
    public ImageView ivVoiceCall;
    @BindView(R2.id.video_call_icon)
    public ImageView ivVideoCall;
    @BindView(R2.id.btnBack)
    public ImageView ivBack;
    @BindView(R2.id.user_name_view)
    public TextView tvUserName;
    @BindView(R2.id.user_status)
    public TextView tvUserStatus;
    @BindView(R2.id.progressBar)
    public ProgressBar pbLoading;

    /**
     * Set to this activity before initViews, which needs it to resolve colours.
     */
    public Context context;
    public User user;
    public String userId;
    /**
     * Layout params of the profile button, read once in initViews and changed in showUserProfile
     * to adjust its end margin.
     */
    public LinearLayout.LayoutParams profileLayoutParams;
    public ImageLoader imageLoader;
    public NorrerexUtils norrerexUtils;
    /**
     * Background colour for the initials avatar; it is also stored on the user before opening a
     * conversation.
     */
    public int profileColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_user_profile_layout);
        ButterKnife.bind(this);

        context = this;
        // Runs before the user is known, so the spinner is visible while fetchUser is pending.
        initViews();

        imageLoader = new ImageLoader(getApplicationContext());
        norrerexUtils = NorrerexUtils.getInstance();

        // set the received Arguments
        user = getIntent().getParcelableExtra("user_model");
        userId = getIntent().getStringExtra("user_id");
        profileColor = getIntent().getIntExtra("profile_color", 0);

        // 0 means no colour was passed, since it is the default of getIntExtra; a random opaque
        // colour is picked, with each channel in 0 to 255, for example argb(255, 12, 200, 77).
        if (profileColor == 0) {
            Random random = new Random();
            profileColor = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }

        // A passed user is shown at once; otherwise the user is fetched by id and this activity is
        // handed to ProfileCompletionHandler.
        if (user != null) {
            showUserProfile();
        } else {
            fetchUser();
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Tints the five icons with the title colour and shows the spinner above the other views.
     */
    private void initViews() {
        profileLayoutParams = (LinearLayout.LayoutParams) profileView.getLayoutParams();

        pbLoading.bringToFront();
        pbLoading.setVisibility(View.VISIBLE);

        ivViewProfile.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP));
        ivSendMessage.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP));
        ivVoiceCall.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP));
        ivVideoCall.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP));
        ivBack.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP));

        ivViewProfile.setVisibility(View.VISIBLE);
        ivSendMessage.setVisibility(View.VISIBLE);
    }

    private void fetchUser() {
        NorrerexApiClient norrerexApiClient = new NorrerexApiClient(context);
        ProfileCompletionHandler completionHandler = new ProfileCompletionHandler(this);
        norrerexApiClient.getUser(userId, completionHandler);
    }

    /**
     * Requires user to be non-null. Hides the spinner and shows the avatar, name, and profile and
     * message buttons.
     */
    void showUserProfile() {
        pbLoading.setVisibility(View.GONE);
        ivUserImage.setVisibility(View.VISIBLE);
        profileView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);

        // A photo is loaded only when the URL is non-null, not empty, not the literal text "null",
        // and the viewer is not blocked by the receiver; otherwise the display name is drawn on
        // profileColor.
        if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty() && !user.getProfileImageUrl().equals("null")
                && !user.isBlockedByReceiver()) {
            ivUserImage.hideText();
            imageLoader.setUserImage(user.getProfileImageUrl(), ivUserImage);
        } else {
            ivUserImage.showText(user.getDisplayName(), profileColor);
        }

        // If either side has blocked the other, the status line and both call buttons are hidden.
        if (user.isBlockedByReceiver() || user.isBlockedBySender()) {
            tvUserStatus.setVisibility(View.GONE);
            tvUserStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            voiceCallView.setVisibility(View.GONE);
            videoCallView.setVisibility(View.GONE);

            // The profile button gets a 10dp end margin; API 17 and later also set the start/end
            // form so right-to-left layouts get it.
            profileLayoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp), 0);

            if (Build.VERSION.SDK_INT >= 17) {
                profileLayoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp));
            }
        } else {
            tvUserStatus.setVisibility(View.VISIBLE);

            // Call buttons appear only when the UI instance enables calls; otherwise they keep
            // their layout visibility.
            if(NorrerexUI.getInstance().isVideoVoiceCallEnabled()) {
                voiceCallView.setVisibility(View.VISIBLE);
                videoCallView.setVisibility(View.VISIBLE);
            }

            profileLayoutParams.setMargins(0, 0, 0, 0);

            if (Build.VERSION.SDK_INT >= 17) {
                profileLayoutParams.setMarginEnd(0);
            }

            // Online shows a dot icon with the online text; offline clears the icon and shows the
            // last-seen text.
            if (user.isOnline()) {
                tvUserStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pm_ic_circle, 0, 0, 0);
                tvUserStatus.setText(context.getResources().getString(R.string.pm_online));
            } else {
                tvUserStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvUserStatus.setText(user.getLastSeen());
            }
        }

        tvUserName.setVisibility(View.VISIBLE);
        tvUserName.setText(user.getDisplayName());
    }

    @OnClick(R2.id.btnBack)
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R2.id.user_image_view)
    public void onProfileImageClick() {
        // Opens the photo preview only under the same rule that decided to load the photo, with an
        // added null check on user.
        if (user != null && user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty() && !user.getProfileImageUrl().equals("null")
                && !user.isBlockedByReceiver()) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putExtra("imageUrl", user.getProfileImageUrl());
            context.startActivity(intent);
        }
    }

    @OnClick(R2.id.send_message)
    public void onSendMessageClick() {
        // Copies the avatar colour onto the user so the conversation screen can reuse it.
        user.setProfileColor(profileColor);
        ConversationUtils.startConversationActivity(context, user);
    }

    @OnClick(R2.id.voice_call_view)
    public void onVoiceCallClick() {
        GlobalFunctionsUtil.startVoiceVideoCall("voice", user);
    }

    @OnClick(R2.id.video_call_view)
    public void onVideoCallClick() {
        GlobalFunctionsUtil.startVoiceVideoCall("video", user);
    }

    @OnClick(R2.id.view_profile)
    public void onViewProfileClick() {
        norrerexUtils.onRedirectToUserProfile(user.getId());
    }


}
