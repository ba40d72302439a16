/*
 * Copies references to the child views of one inflated message layout into the fields of a
 * ConversationMessageView, and later clears them again. The constructor looks up each id under the
 * given root view. unbind sets every one of those fields back to null and drops its own link to
 * the target, so a second unbind throws. The listener and callback classes in this package read
 * these fields directly, for example tvDownload, ivGifIcon, sbMusic and richLinkLayout, so they
 * only work between binding and unbinding.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircleProgressBar;

/**
 * <p>
 * Data binding to the View
 * </p>
 */

public class ConversationMessageView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which sets it to null; unbind relies on
     * that null to detect a repeated call.
     */
    public ConversationMessageView target;

    /**
     * Annotated for the main thread because it reads the view tree and writes fields that UI
     * listeners read.
     */
    @UiThread
    public ConversationMessageView_ViewBinding(ConversationMessageView target, View view) {
        this.target = target;

        // These first five lookups use plain findViewById with no presence check, so an id missing
        // from the inflated layout leaves the field null instead of failing here.
        target.messageView = view.findViewById(R.id.messageLayout);
        target.stickerView = view.findViewById(R.id.stickerLayout);
        target.gifView = view.findViewById(R.id.gifLayout);
        target.locationView = view.findViewById(R.id.locationLayout);
        target.textMessageView = view.findViewById(R.id.textMessageView);
        // findOptionalViewAsType returns null when the id is not in the layout and casts the view
        // otherwise; the quoted field name only appears in the exception thrown when the view has
        // a different type.
        target.tvDate = Utils.findOptionalViewAsType(view, R.id.dateTextView, "field 'tvDate'", TextView.class);
        target.tvMsgOwnerName = Utils.findOptionalViewAsType(view, R.id.user_name, "field 'tvMsgOwnerName'", TextView.class);
        target.tvMsgBody = Utils.findOptionalViewAsType(view, R.id.message, "field 'tvMsgBody'", TextView.class);
        target.tvMsgTimeStamp = Utils.findOptionalViewAsType(view, R.id.time, "field 'tvMsgTimeStamp'", TextView.class);
        target.tvMetaMessage = Utils.findOptionalViewAsType(view, R.id.tv_meta_message, "field 'tvMetaMessage'", TextView.class);
        // The call-related text and image fields below are optional like the rest, so a layout
        // without call views simply leaves them null.
        target.namethisuser = Utils.findOptionalViewAsType(view, R.id.namethisuser, "field 'namethisuser'", TextView.class);
        target.calltypethisuser = Utils.findOptionalViewAsType(view, R.id.calltypethisuser, "field 'calltypethisuser'", TextView.class);
        target.otherusercallback = Utils.findOptionalViewAsType(view, R.id.otherusercallback, "field 'otherusercallback'", TextView.class);
        target.thisusercallback = Utils.findOptionalViewAsType(view, R.id.thisusercallback, "field 'thisusercallback'", TextView.class);
        target.calltypeotheruser = Utils.findOptionalViewAsType(view, R.id.calltypeotheruser, "field 'calltypeotheruser'", TextView.class);
        target.callingimageotheruser = Utils.findOptionalViewAsType(view, R.id.callingimageotheruser, "field 'callingimageotheruser'", ImageView.class);
        // HideLinkProgressRunnable indexes into this layout's children, so its child order must
        // match the link list order used by the rich link callbacks.
        target.richLinkLayout = Utils.findOptionalViewAsType(view, R.id.richLinkLayout, "field 'richLinkLayout'", LinearLayout.class);
        target.tvUnreadMessageView = Utils.findOptionalViewAsType(view, R.id.unread_message_view, "field 'tvUnreadMessageView'", TextView.class);
        target.tvTyping = Utils.findOptionalViewAsType(view, R.id.tv_typing, "field 'tvTyping'", TextView.class);
        target.tvRetry = Utils.findOptionalViewAsType(view, R.id.retryText, "field 'tvRetry'", TextView.class);
        target.tvVideoRetry = Utils.findOptionalViewAsType(view, R.id.video_retry, "field 'tvVideoRetry'", TextView.class);
        // MusicPreparedListener and MusicCompletionListener write play glyphs into tvPlay, and
        // both use sbMusic and the duration labels below, so audio layouts need all of these ids.
        target.tvPlay = Utils.findOptionalViewAsType(view, R.id.playButtonIcon, "field 'tvPlay'", TextView.class);
        target.tvMusicIcon = Utils.findOptionalViewAsType(view, R.id.musicIcon, "field 'tvMusicIcon'", TextView.class);
        target.tvDuration = Utils.findOptionalViewAsType(view, R.id.textDuration, "field 'tvDuration'", TextView.class);
        target.tvBufferDuration = Utils.findOptionalViewAsType(view, R.id.textBufferDuration, "field 'tvBufferDuration'", TextView.class);
        target.tvDownload = Utils.findOptionalViewAsType(view, R.id.download, "field 'tvDownload'", TextView.class);
        target.tvLocationTitle = Utils.findOptionalViewAsType(view, R.id.location_title, "field 'tvLocationTitle'", TextView.class);
        target.tvLocationDescription = Utils.findOptionalViewAsType(view, R.id.location_description, "field 'tvLocationDescription'", TextView.class);
        target.tvQuoteTitle = Utils.findOptionalViewAsType(view, R.id.quoteHeader, "field 'tvQuoteTitle'", TextView.class);
        target.tvQuoteDescription = Utils.findOptionalViewAsType(view, R.id.quoteDescription, "field 'tvQuoteDescription'", TextView.class);
        // The photo attachment is found by the generic id image; any view with that id in the
        // inflated layout ends up in this field.
        target.ivPhotoAttachment = Utils.findOptionalViewAsType(view, R.id.image, "field 'ivPhotoAttachment'", ImageView.class);
        target.ivVideoThumbnail = Utils.findOptionalViewAsType(view, R.id.videoThumbnail, "field 'ivVideoThumbnail'", ImageView.class);
        target.ivVideoIcon = Utils.findOptionalViewAsType(view, R.id.play_button, "field 'ivVideoIcon'", ImageView.class);
        target.ivSticker = Utils.findOptionalViewAsType(view, R.id.sticker_image, "field 'ivSticker'", ImageView.class);
        target.ivGif = Utils.findOptionalViewAsType(view, R.id.gif_image, "field 'ivGif'", ImageView.class);
        target.ivGifIcon = Utils.findOptionalViewAsType(view, R.id.gif_icon, "field 'ivGifIcon'", ImageView.class);
        target.ivLocationThumbnail = Utils.findOptionalViewAsType(view, R.id.location_image, "field 'ivLocationThumbnail'", ImageView.class);
        target.ivQuoteImage = Utils.findOptionalViewAsType(view, R.id.quoteImage, "field 'ivQuoteImage'", ImageView.class);
        target.rlQuoteView = Utils.findOptionalViewAsType(view, R.id.quoteView, "field 'rlQuoteView'", RelativeLayout.class);
        target.rlVideoView = Utils.findOptionalViewAsType(view, R.id.videoLayout, "field 'rlVideoView'", RelativeLayout.class);
        target.rlPhotoView = Utils.findOptionalViewAsType(view, R.id.imageLayout, "field 'rlPhotoView'", RelativeLayout.class);
        target.rlAudioView = Utils.findOptionalViewAsType(view, R.id.audioLayout, "field 'rlAudioView'", RelativeLayout.class);
        target.rlConversationMessage = Utils.findOptionalViewAsType(view, R.id.conversationMessageLayout, "field 'rlConversationMessage'", RelativeLayout.class);
        target.sbMusic = Utils.findOptionalViewAsType(view, R.id.playback_view_seekbar, "field 'sbMusic'", SeekBar.class);
        target.pbImageLoading = Utils.findOptionalViewAsType(view, R.id.imageLoadingProgress, "field 'pbImageLoading'", ProgressBar.class);
        target.pbVideoLoading = Utils.findOptionalViewAsType(view, R.id.videoLoadingProgress, "field 'pbVideoLoading'", ProgressBar.class);
        // The music spinner is found by the generic id progress rather than a music-specific one,
        // so renaming that id in the layouts changes which view this field holds.
        target.pbMusicLoading = Utils.findOptionalViewAsType(view, R.id.progress, "field 'pbMusicLoading'", ProgressBar.class);
        target.pbStickerLoading = Utils.findOptionalViewAsType(view, R.id.stickerLoadingProgress, "field 'pbStickerLoading'", ProgressBar.class);
        target.pbGifLoading = Utils.findOptionalViewAsType(view, R.id.gifLoadingProgress, "field 'pbGifLoading'", ProgressBar.class);
        target.pbLocationImageLoading = Utils.findOptionalViewAsType(view, R.id.locationLoadingProgress, "field 'pbLocationImageLoading'", ProgressBar.class);
        // The downloadProgress view must be a CircleProgressBar or a subclass; any other view with
        // that id makes this lookup throw.
        target.pbDownload = Utils.findOptionalViewAsType(view, R.id.downloadProgress, "field 'pbDownload'", CircleProgressBar.class);
    }

    /**
     * Subclasses that override unbind must call this method so that the fields below are still
     * cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Kept in a local first because this.target is cleared two steps later, and the field
        // resets below still need the view.
        ConversationMessageView target = this.target;
        // A second unbind fails loudly rather than clearing an already cleared view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the resets, so the binding no longer holds the view even if a reset below
        // throws.
        this.target = null;

        // After these resets any listener still attached that touches a field throws
        // NullPointerException; GifClickListener, for example, reads ivGifIcon with no null check.
        target.messageView = null;
        target.stickerView = null;
        target.gifView = null;
        target.locationView = null;
        target.textMessageView = null;
        target.tvDate = null;
        target.tvMsgOwnerName = null;
        target.tvMsgBody = null;
        target.tvMsgTimeStamp = null;
        target.tvMetaMessage = null;
        target.namethisuser = null;
        target.calltypethisuser = null;
        target.otherusercallback = null;
        target.thisusercallback = null;
        target.calltypeotheruser = null;
        target.callingimageotheruser = null;
        target.richLinkLayout = null;
        target.tvUnreadMessageView = null;
        target.tvTyping = null;
        target.tvRetry = null;
        target.tvVideoRetry = null;
        target.tvPlay = null;
        target.tvMusicIcon = null;
        target.tvDuration = null;
        target.tvBufferDuration = null;
        target.tvDownload = null;
        target.tvLocationTitle = null;
        target.tvLocationDescription = null;
        target.tvQuoteTitle = null;
        target.tvQuoteDescription = null;
        target.ivPhotoAttachment = null;
        target.ivVideoThumbnail = null;
        target.ivVideoIcon = null;
        target.ivSticker = null;
        target.ivGif = null;
        target.ivGifIcon = null;
        target.ivLocationThumbnail = null;
        target.ivQuoteImage = null;
        target.rlQuoteView = null;
        target.rlVideoView = null;
        target.rlPhotoView = null;
        target.rlAudioView = null;
        target.rlConversationMessage = null;
        target.sbMusic = null;
        target.pbImageLoading = null;
        target.pbVideoLoading = null;
        target.pbMusicLoading = null;
        target.pbStickerLoading = null;
        target.pbGifLoading = null;
        target.pbLocationImageLoading = null;
        target.pbDownload = null;
    }
}
