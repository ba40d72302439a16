/*
 * Wires a conversation screen's view fields to the views found by resource id in an inflated
 * layout, and releases them again. The constructor looks up each required view, casting it where
 * the field has a specific type. It also attaches click listeners to the voice and video call
 * icons and keeps those two views so the listeners can be removed later. unbind() may run once
 * after construction: it clears the target, nulls every bound field and detaches both listeners.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.spyGlass.ui.MentionsEditText;
import com.norrerex.uisdk.ui.BadgeLayout;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.CustomEditText;
import com.facebook.shimmer.ShimmerFrameLayout;

public class ConversationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; its null value is how a second unbind is
   * detected.
   */
  public ConversationActivity target;

  /**
   * Held only so unbind can remove the click listener from the voice call icon.
   */
  public View viewVoiceCall;

  /**
   * Held only so unbind can remove the click listener from the video call icon.
   */
  public View viewVideoCall;

  @UiThread
  public ConversationActivity_ViewBinding(final ConversationActivity target, View source) {
    this.target = target;

    // Reused for the two icons that need both a typed field and a click listener.
    View view;
    target.headerView = Utils.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.sendMessageBlock = Utils.findRequiredView(source, R.id.sendMessageBlock, "field 'sendMessageBlock'");
    // errorView is bound to the message_layout id, while tvError below takes the error_view id.
    target.errorView = Utils.findRequiredView(source, R.id.message_layout, "field 'errorView'");
    target.gifStickerSuggestionDivider = Utils.findRequiredView(source, R.id.gif_sticker_suggestion_divider, "field 'gifStickerSuggestionDivider'");
    target.memberSuggestionDivider = Utils.findRequiredView(source, R.id.member_suggestion_divider, "field 'memberSuggestionDivider'");
    target.persistentBottomSheet = Utils.findRequiredView(source, R.id.bottomsheet, "field 'persistentBottomSheet'");
    target.callOptionsView = Utils.findRequiredView(source, R.id.call_options, "field 'callOptionsView'");
    target.typingIndicator = Utils.findRequiredView(source, R.id.typing_indicator, "field 'typingIndicator'");
    // The AsType lookups also cast, so a view whose class differs from the field type fails at
    // bind time.
    target.clBottom = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_layout, "field 'clBottom'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.messageRecyclerView, "field 'messageRecyclerView'", RecyclerView.class);
    target.gifStickerRecyclerView = Utils.findRequiredViewAsType(source, R.id.sticker_gif_suggestion_recycler_view, "field 'gifStickerRecyclerView'", RecyclerView.class);
    target.memberSuggestionRecyclerView = Utils.findRequiredViewAsType(source, R.id.member_suggestion_recycler_view, "field 'memberSuggestionRecyclerView'", RecyclerView.class);
    target.pbUpdate = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'pbUpdate'", ProgressBar.class);
    target.ibSendMessage = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'ibSendMessage'", ImageButton.class);
    target.ibAttachmentOption = Utils.findRequiredViewAsType(source, R.id.attachmentButton, "field 'ibAttachmentOption'", LinearLayout.class);
    target.llMessageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'llMessageView'", LinearLayout.class);
    target.rlQuoteView = Utils.findRequiredViewAsType(source, R.id.quoteView, "field 'rlQuoteView'", RelativeLayout.class);
    target.tvQuoteTitle = Utils.findRequiredViewAsType(source, R.id.quoteHeader, "field 'tvQuoteTitle'", TextView.class);
    target.tvQuoteDescription = Utils.findRequiredViewAsType(source, R.id.quoteDescription, "field 'tvQuoteDescription'", TextView.class);
    target.ivQuoteImage = Utils.findRequiredViewAsType(source, R.id.quoteImage, "field 'ivQuoteImage'", ImageView.class);
    target.ivQuoteCancel = Utils.findRequiredViewAsType(source, R.id.cancelQuote, "field 'ivQuoteCancel'", ImageView.class);
    target.ivBadge = Utils.findRequiredViewAsType(source, R.id.badge_bg, "field 'ivBadge'", ImageView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'etMessage'", MentionsEditText.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'etSearch'", CustomEditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvFloatingDate = Utils.findRequiredViewAsType(source, R.id.floatingDateTextView, "field 'tvFloatingDate'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'tvError'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'tvRetry'", TextView.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'tvErrorMessage'", TextView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'ivProfile'", CircularImageView.class);
    // The description names both the field and the handler method, so a lookup failure message
    // points at both.
    view = Utils.findRequiredView(source, R.id.voice_call_icon, "field 'ivVoiceCall' and method 'onVoiceCallClick'");
    // castView reuses the view already found rather than searching source again.
    target.ivVoiceCall = Utils.castView(view, R.id.voice_call_icon, "field 'ivVoiceCall'", AppCompatImageView.class);
    viewVoiceCall = view;
    // The listener receives both this binding and the target, so it holds references to them until
    // unbind detaches it.
    view.setOnClickListener(new VoiceCallClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.video_call_icon, "field 'ivVideoCall' and method 'onVideoCallClick'");
    target.ivVideoCall = Utils.castView(view, R.id.video_call_icon, "field 'ivVideoCall'", AppCompatImageView.class);
    viewVideoCall = view;
    view.setOnClickListener(new VideoCallClickListener(this, target));
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.message_icon, "field 'ivMessage'", AppCompatImageView.class);
    target.ivErrorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'ivErrorIcon'", ImageView.class);
    target.rlNewMessage = Utils.findRequiredViewAsType(source, R.id.newMessageUi, "field 'rlNewMessage'", RelativeLayout.class);
    target.blNewMessage = Utils.findRequiredViewAsType(source, R.id.newMessageCount, "field 'blNewMessage'", BadgeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationActivity target = this.target;
    // A second unbind, or one after clearing, throws instead of failing with a null dereference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a re-entrant call sees the cleared state.
    this.target = null;

    // Nulling each field stops the activity from keeping references to the views after unbinding.
    target.headerView = null;
    target.sendMessageBlock = null;
    target.errorView = null;
    target.gifStickerSuggestionDivider = null;
    target.memberSuggestionDivider = null;
    target.persistentBottomSheet = null;
    target.callOptionsView = null;
    target.typingIndicator = null;
    target.clBottom = null;
    target.toolbar = null;
    target.messageRecyclerView = null;
    target.gifStickerRecyclerView = null;
    target.memberSuggestionRecyclerView = null;
    target.pbUpdate = null;
    target.ibSendMessage = null;
    target.ibAttachmentOption = null;
    target.llMessageView = null;
    target.rlQuoteView = null;
    target.tvQuoteTitle = null;
    target.tvQuoteDescription = null;
    target.ivQuoteImage = null;
    target.ivQuoteCancel = null;
    target.ivBadge = null;
    target.etMessage = null;
    target.etSearch = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvFloatingDate = null;
    target.tvError = null;
    target.tvRetry = null;
    target.tvErrorMessage = null;
    target.ivProfile = null;
    target.ivVoiceCall = null;
    target.ivVideoCall = null;
    target.ivMessage = null;
    target.ivErrorIcon = null;
    target.rlNewMessage = null;
    target.blNewMessage = null;
    target.swipeRefreshLayout = null;
    target.shimmerViewContainer = null;

    // Listeners are detached here so the icons no longer reference this binding or the activity
    // once unbound.
    viewVoiceCall.setOnClickListener(null);
    viewVoiceCall = null;
    viewVideoCall.setOnClickListener(null);
    viewVideoCall = null;
  }
}
