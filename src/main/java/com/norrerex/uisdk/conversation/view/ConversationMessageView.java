/*
 * Draws one message row of a conversation list, choosing among text, quote, link-preview, image,
 * video, audio, location, sticker, gif, unread-marker and admin/missed-call presentations. The
 * constructor reads which item layout to use. onFinishInflate inflates that layout into this view,
 * binds the optional child views and creates the ImageLoader. After that, the adapter calls bind
 * once per displayed message, which switches blocks on or off and hands listener objects a
 * reference to this view; those objects reach back through the static accessors. Audio rows share
 * a MediaPlayer map keyed by position: onClick toggles playback and scheduleProgressUpdate keeps
 * the seek bar moving on the Handler. Inline *bold*, _italic_, ~strike~ and `mono` markup is
 * parsed through the shared fields styledText, markerBuffer and pendingMarker.
 */
package com.norrerex.uisdk.conversation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.richlink.LinkPreview;
import com.norrerex.uisdk.richlink.RichLinkMeta;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.conversation.adapter.MessageAdapter;
import com.norrerex.uisdk.interfaces.Flag;
import com.norrerex.uisdk.interfaces.IndexListener;
import com.norrerex.uisdk.interfaces.Marker;
import com.norrerex.uisdk.interfaces.MediaPlayerCallback;
import com.norrerex.uisdk.interfaces.MessageCallback;
import com.norrerex.uisdk.interfaces.MessageSelectionListener;
import com.norrerex.uisdk.interfaces.PositionListener;
import com.norrerex.uisdk.interfaces.Tag;
import com.norrerex.uisdk.interfaces.TextChangeListener;
import com.norrerex.uisdk.ui.CircleProgressBar;
import com.norrerex.uisdk.utils.BitmapCache;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A single row view reused for every message type. Only tvPlay registers this class as its click
 * listener (see onFinishInflate), so onClick always concerns the audio play control.
 */
public class ConversationMessageView extends LinearLayout implements View.OnClickListener {
    public Message message;
    public ImageLoader imageLoader;
    /**
     * Captured once, when the view is constructed. The ownership checks in bind and
     * showAdminMessage query Norrerex.getInstance() again each time instead of reading this field.
     */
    public String currentUserId = Norrerex.getInstance().getCurrentUserId();
    public Context context;
    @BindView(R2.id.image)
    @Nullable
    public ImageView ivPhotoAttachment;

    @BindView(R2.id.message)
    @Nullable
    public TextView tvMsgBody;

    @BindView(R2.id.user_name)
    @Nullable
    public TextView tvMsgOwnerName;

    @BindView(R2.id.download)
    @Nullable
    public TextView tvDownload;

    @BindView(R2.id.downloadProgress)
    @Nullable
    public CircleProgressBar pbDownload;

    @BindView(R2.id.imageLoadingProgress)
    @Nullable
    public ProgressBar pbImageLoading;

    @BindView(R2.id.locationLoadingProgress)
    @Nullable
    public ProgressBar pbLocationImageLoading;

    @BindView(R2.id.progress)
    @Nullable
    public ProgressBar pbMusicLoading;

    @BindView(R2.id.playback_view_seekbar)
    @Nullable
    public SeekBar sbMusic;

    @BindView(R2.id.playButtonIcon)
    @Nullable
    public TextView tvPlay;

    @BindView(R2.id.musicIcon)
    @Nullable
    public TextView tvMusicIcon;

    @BindView(R2.id.textDuration)
    @Nullable
    public TextView tvDuration;

    @BindView(R2.id.textBufferDuration)
    @Nullable
    public TextView tvBufferDuration;

    @BindView((R2.id.time))
    @Nullable
    public TextView tvMsgTimeStamp;

    @BindView(R2.id.retryText)
    @Nullable
    public TextView tvRetry;

    @BindView(R2.id.location_title)
    @Nullable
    public TextView tvLocationTitle;

    @BindView(R2.id.location_description)
    @Nullable
    public TextView tvLocationDescription;

    @BindView(R2.id.locationLayout)
    @Nullable
    public View locationView;

    @BindView(R2.id.location_image)
    @Nullable
    public ImageView ivLocationThumbnail;

    @BindView(R2.id.messageLayout)
    @Nullable
    public View messageView;

    @BindView(R2.id.stickerLayout)
    @Nullable
    public View stickerView;

    @BindView(R2.id.sticker_image)
    @Nullable
    public ImageView ivSticker;

    @BindView(R2.id.stickerLoadingProgress)
    @Nullable
    public ProgressBar pbStickerLoading;

    @BindView(R2.id.gifLayout)
    @Nullable
    public View gifView;
    @BindView(R2.id.gifLoadingProgress)
    @Nullable
    public ProgressBar pbGifLoading;
    @BindView(R2.id.gif_image)
    @Nullable
    public ImageView ivGif;
    @BindView(R2.id.gif_icon)
    @Nullable
    public ImageView ivGifIcon;
    @BindView(R2.id.conversationMessageLayout)
    @Nullable
    public RelativeLayout rlConversationMessage;
    @BindView(R2.id.imageLayout)
    @Nullable
    public RelativeLayout rlPhotoView;
    @BindView(R2.id.audioLayout)
    @Nullable
    public RelativeLayout rlAudioView;
    @BindView(R2.id.videoLayout)
    @Nullable
    public RelativeLayout rlVideoView;
    @BindView((R2.id.quoteView))
    @Nullable
    public RelativeLayout rlQuoteView;
    @BindView(R2.id.richLinkLayout)
    @Nullable
    public LinearLayout richLinkLayout;
    @BindView(R2.id.play_button)
    @Nullable
    public ImageView ivVideoIcon;
    @BindView(R2.id.quoteImage)
    @Nullable
    public ImageView ivQuoteImage;
    @BindView(R2.id.videoThumbnail)
    @Nullable
    public ImageView ivVideoThumbnail;
    @BindView(R2.id.video_retry)
    @Nullable
    public TextView tvVideoRetry;
    @BindView(R2.id.videoLoadingProgress)
    @Nullable
    public ProgressBar pbVideoLoading;
    @BindView(R2.id.calltypeotheruser)
    @Nullable
    public TextView calltypeotheruser;
    @BindView(R2.id.quoteHeader)
    @Nullable
    public TextView tvQuoteTitle;
    @BindView(R2.id.tv_meta_message)
    @Nullable
    public TextView tvMetaMessage;
    @BindView(R2.id.calltypethisuser)
    @Nullable
    public TextView calltypethisuser;
    @BindView(R2.id.callingimageotheruser)
    @Nullable
    public ImageView callingimageotheruser;
    @BindView(R2.id.thisusercallback)
    @Nullable
    public TextView thisusercallback;
    @BindView(R2.id.otherusercallback)
    @Nullable
    public TextView otherusercallback;

    @BindView(R2.id.namethisuser)
    @Nullable
    public TextView namethisuser;

    @BindView(R2.id.quoteDescription)
    @Nullable
    public TextView tvQuoteDescription;

    @BindView(R2.id.dateTextView)
    @Nullable
    public TextView tvDate;
    @BindView(R2.id.textMessageView)
    @Nullable
    public View textMessageView;
    @BindView(R2.id.tv_typing)
    @Nullable
    public TextView tvTyping;
    @BindView(R2.id.unread_message_view)
    @Nullable
    public TextView tvUnreadMessageView;

    /**
     * Created on the constructing thread, so it posts to that thread's Looper.
     * scheduleProgressUpdate is its only user here, and it also records the handler in
     * MessageAdapter.pendingCallbacks.
     */
    public final Handler handler = new Handler();
    /**
     * The player for this row's audio attachment. bind either takes it from the adapter's map
     * under this row's position or creates a new one. onClick, onDetachedFromWindow and
     * scheduleProgressUpdate all act on whatever is stored here.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Filled in by onClick from the attachment's duration when playback starts.
     * scheduleProgressUpdate divides the current position by it to get a percentage.
     */
    public long songDuration;
    /**
     * The adapter position of the bound message. It is the key into mediaPlayerMap and the value
     * written to MessageAdapter.instanceCount when playback starts.
     */
    public int position;
    public PositionListener playbackListener;
    public int itemLayoutId;
    public NorrerexUI norrerexUI;
    public MessageCallback retryListener;
    public Flag userCallbackListener;
    public boolean showMessageStatus, showDateHeader;
    public Tag actionListener;
    public MessageSelectionListener statusListener;
    public List<Message> messages = new ArrayList<>();
    /**
     * Output of the inline-markup parser. Text outside markers is appended as-is, and each closed
     * marker pair is appended as a styled span.
     */
    public SpannableStringBuilder styledText;
    /**
     * The opening marker whose text is still being collected. Whenever this is non-null,
     * markerBuffer starts with that marker. The flush at the end of each parse pass resets it to
     * null, so a pass never leaves it set.
     */
    public Character pendingMarker = null;
    public StringBuilder markerBuffer;
    public HashMap<String, JSONObject> jsonCache = new HashMap<>();
    public ConversationActivity activity;
    public Conversation conversation;

    // Accessors used by the listener and runnable classes of this row.

    public static Message getMessage(ConversationMessageView view) {
        return view.message;
    }

    public static Context getHostContext(ConversationMessageView view) {
        return view.context;
    }

    /**
     * Forwards to the private loadImage, so listener classes can start an image load with the same
     * progress bar, size and caching flag that bind used.
     */
    public static void loadMessageImage(ConversationMessageView view, String url, boolean keepInDisk,
                                        boolean original, int width, int height, Message message,
                                        ProgressBar pbImageLoading, ImageView ivAttachment) {
        view.loadImage(url, keepInDisk, original, width, height, message, pbImageLoading, ivAttachment);
    }

    /**
     * Entry point to the private scheduleProgressUpdate. If the player is not playing, a call
     * updates the duration texts once and schedules nothing further.
     */
    public static void refreshAudioProgress(ConversationMessageView view) {
        view.scheduleProgressUpdate();
    }

    /**
     * readLayoutAttributes must run here, before onFinishInflate reads itemLayoutId. Display
     * settings come from the NorrerexUI singleton.
     */
    public ConversationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two display flags are copied here once. A later change in NorrerexUI does not reach
        // a view that already exists, because bind reads only these fields.
        this.norrerexUI = NorrerexUI.getInstance();
        this.context = context;
        readLayoutAttributes(context, attrs);
        showMessageStatus = norrerexUI.isShowMessageStatus();
        showDateHeader = norrerexUI.isShowDateHeader();
        norrerexUI.getLocationBlockSize();
        norrerexUI.getMessageTextSize();
        // The block heights are applied in onFinishInflate, once the bound views exist.
    }

    public void bind(final int position, final Message message,
                     Map<Integer, MediaPlayer> mediaPlayerMap, PositionListener playbackListener,
                     MessageCallback retryListener, Flag userCallbackListener,
                     IndexListener indexListener, TextChangeListener textChangeListener,
                     final Marker marker, final MediaPlayerCallback mediaPlayerCallback,
                     Tag actionListener, final List<Message> messages, MessageSelectionListener statusListener, MessageAdapter messageAdapter, ConversationActivity activity, Conversation conversation) {
        // These assignments come first because the listener objects created further down receive
        // this view and read the bound message back through getMessage.
        this.message = message;
        this.position = position;
        this.playbackListener = playbackListener;
        this.retryListener = retryListener;
        this.userCallbackListener = userCallbackListener;
        this.actionListener = actionListener;
        this.messages = messages;
        this.statusListener = statusListener;
        this.activity = activity;
        this.conversation = conversation;
        // For an admin row in the layout that has calltypethisuser, the first attachment's admin
        // type picks the voice or video missed-call label. Other admin types leave the label's
        // existing text in place.
        if (calltypethisuser != null && message != null && message.getType().equalsIgnoreCase("admin") && message.getAttachments() != null && message.getAttachments().get(0).getAdminMessageType().equalsIgnoreCase("admin_call_voice_missed")) {
            calltypethisuser.setText(context.getResources().getString(R.string.pm_voice_call));
        } else if (calltypethisuser != null && message != null && message.getType().equalsIgnoreCase("admin") && message.getAttachments() != null && message.getAttachments().get(0).getAdminMessageType().equalsIgnoreCase("admin_call_video_missed")) {
            calltypethisuser.setText(context.getResources().getString(R.string.pm_video_call));
        }
        // Only a two-member conversation gets a name here. The loop writes the display name of
        // each member whose user id differs from the message owner, which is the other
        // participant.
        if (namethisuser != null && message != null && conversation != null && conversation.getMembersList() != null && conversation.getMembersList().size() > 0) {
            String userId = message.getOwnerId();
            List<Member> memberList = conversation.getMembersList();
            if (memberList != null && memberList.size() == 2) {
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).getUserId() != null && !memberList.get(i).getUserId().equalsIgnoreCase(userId)) {
                        // Names longer than 9 characters are cut to their first 10 and given an
                        // ellipsis. For example, "abcdefghijk" (11) becomes "abcdefghij..." and a
                        // 10-character name keeps all 10 characters plus "...". Names of 9
                        // characters or fewer are shown whole.
                        if (memberList.get(i).getUser().getDisplayName().length() > 9) {
                            String dispayNme = memberList.get(i).getUser().getDisplayName().substring(0, Math.min(memberList.get(i).getUser().getDisplayName().length(), 10));
                            namethisuser.setText(DateUtils.formatText(dispayNme) + "...");
                        } else {
                            namethisuser.setText(DateUtils.formatText(memberList.get(i).getUser().getDisplayName()));
                        }
                    }

                }
            }
        }

        // Both call-back buttons get a listener bound to the current message, so a tap acts on the
        // row's present message rather than one bound earlier.
        if (message != null && thisusercallback != null) {
            thisusercallback.setOnClickListener(new MessageClickListener(this, statusListener, message));
        }
        if (message != null && otherusercallback != null) {
            otherusercallback.setOnClickListener(new MessageTapListener(this, statusListener, message));
        }
        // The other-user layout shows the missed-call type text and an icon: the red missed-phone
        // drawable for voice, the video drawable for video.
        if (callingimageotheruser != null && calltypeotheruser != null && message != null && message.getType() != null && message.getType().equalsIgnoreCase("admin") && message.getAttachments().get(0).getAdminMessageType().equalsIgnoreCase("admin_call_voice_missed")) {
            calltypeotheruser.setText(context.getResources().getString(R.string.pm_voice_call));
            callingimageotheruser.setImageDrawable(context.getResources().getDrawable(R.drawable.pm_phone_missed_red));

        } else if (calltypeotheruser != null && message != null && message.getType() != null && message.getType().equalsIgnoreCase("admin") && message.getAttachments().get(0).getAdminMessageType().equalsIgnoreCase("admin_call_video_missed")) {
            calltypeotheruser.setText(context.getResources().getString(R.string.pm_video_call));
            callingimageotheruser.setImageDrawable(context.getResources().getDrawable(R.drawable.pm_video_call_made));

        }
        // Messages in MessageAdapter.sharedMessages are drawn half-transparent on the selection
        // colour. Every other message is reset to full opacity with a transparent background, so a
        // highlight does not persist when the same view shows another message.
        if (rlConversationMessage != null) {
            if (MessageAdapter.sharedMessages.contains(message)) {
                rlConversationMessage.setAlpha(0.5f);
                rlConversationMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.pm_selectedMessageColor));
            } else {
                rlConversationMessage.setAlpha(1.0f);
                rlConversationMessage.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // The message block's horizontal offset is returned to 0, so a shift applied while an
        // earlier message was bound does not carry over.
        if (messageView != null) {
            messageView.setTranslationX(0.0f);
        }

        // Creation time is parsed to a timestamp and formatted as a date header. When date headers
        // are turned off, the header is hidden; this line never makes it visible.
        if (tvDate != null && message != null && message.getCreatedAt() != null && !message.getCreatedAt().isEmpty()) {
            long messageTimeStamp = DateUtils.parseTimestamp(message.getCreatedAt());
            tvDate.setText(DateUtils.formatDate(context, messageTimeStamp));
            if (!showDateHeader) {
                tvDate.setVisibility(GONE);
            }
        }

        // The meta line is filled only when the layout has tvMetaMessage and the first attachment
        // carries a non-empty admin type. The message's own type is not checked here.
        if (tvMetaMessage != null && message != null && message.getAttachments() != null && message.getAttachments().size() > 0 && message.getAttachments().get(0).getAdminMessageType() != null && !message.getAttachments().get(0).getAdminMessageType().isEmpty()) {
            showAdminMessage();
        }

        if (tvTyping != null && message.getTypingText() != null && !message.getTypingText().isEmpty()) {
            tvTyping.setText(message.getTypingText());
        }

        // All content blocks below belong to non-admin messages. Admin rows get only the meta
        // text, name and call labels set above.
        if (message != null && message.getType() != null && !message.getType().equalsIgnoreCase("admin")) {
            // A deleted message hides every content block and shows the italic "message was
            // deleted" text in the text block, whatever attachments it had.
            if (message.getDeleted() != null && message.getDeleted()) {
                tvMsgBody.setTypeface(null, Typeface.ITALIC);
                if (richLinkLayout != null) {
                    richLinkLayout.setVisibility(GONE);
                }
                if (gifView != null) {
                    gifView.setVisibility(GONE);
                }
                if (stickerView != null) {
                    stickerView.setVisibility(GONE);
                }
                if (locationView != null) {
                    locationView.setVisibility(GONE);
                }
                if (rlPhotoView != null) {
                    rlPhotoView.setVisibility(GONE);
                }
                if (rlAudioView != null) {
                    rlAudioView.setVisibility(GONE);
                }
                if (rlVideoView != null) {
                    rlVideoView.setVisibility(GONE);
                }
                if (rlQuoteView != null)
                    rlQuoteView.setVisibility(GONE);

                if (textMessageView != null) {
                    textMessageView.setVisibility(VISIBLE);
                }
                tvMsgBody.setText(context.getResources().getString(R.string.message_was_deleted));
                tvMsgBody.setVisibility(VISIBLE);

            } else if (message.getBody() != null && !Boolean.TRUE.equals(message.getDeleted())) {
                // Text branch: every attachment block is hidden so that only the body, and
                // possibly a quote, remains. Typing text is set upright here because a deleted
                // message earlier in this view may have left it italic.
                if (textMessageView != null) {
                    textMessageView.setVisibility(VISIBLE);
                    tvMsgBody.setVisibility(VISIBLE);
                    gifView.setVisibility(GONE);
                    stickerView.setVisibility(GONE);
                    locationView.setVisibility(GONE);
                    rlPhotoView.setVisibility(GONE);
                    rlAudioView.setVisibility(GONE);
                    rlVideoView.setVisibility(GONE);
                    // LinkMovementMethod is what lets clickable spans in the body respond to taps.
                    tvMsgBody.setMovementMethod(LinkMovementMethod.getInstance());
                    if (tvUnreadMessageView != null) {
                        tvUnreadMessageView.setVisibility(GONE);
                    }
                    // &amp; is decoded after &lt; and &gt;, so text that was "&amp;lt;" ends as
                    // the literal "&lt;" rather than "<". None of these patterns holds a regex
                    // metacharacter, so replaceAll matches them literally.
                    String messageText = message.getBody().replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&#39;", "'").replaceAll("&quot;", "" + '"');

                    // The parser appends to these shared buffers, so they are replaced before each
                    // parse. Otherwise text from an earlier message would be prefixed to this one.
                    styledText = new SpannableStringBuilder();
                    markerBuffer = new StringBuilder();
                    if (messageText.contains("*") || messageText.contains("_") || messageText.contains("~") || messageText.contains("`")) {
                        styledText = parseInlineStyles(messageText);
                    } else SpannableStringBuilder.valueOf(messageText);

                    if (messageText != null && !messageText.isEmpty()) {
                        styledText = new SpannableStringBuilder();
                        markerBuffer = new StringBuilder();
                        tvMsgBody.setTypeface(null, Typeface.NORMAL);
                        tvMsgBody.setText(Html.fromHtml(messageText));
                        // Mentions are resolved by replacing each word that is exactly "%s"
                        // (case-insensitive) with the next mentioned user's formatted display
                        // name, in order.
                        if (messageText != null && !messageText.isEmpty() && message.getMentionedUsers() != null && !message.getMentionedUsers().isEmpty()) {
                            int thumbsUpCount = 0;
                            // The text is split on single spaces, so runs of spaces survive as
                            // empty words. For example, "hi %s and %s" with mentions A and B
                            // becomes "hi A and B ". A word such as "%s," does not match and is
                            // left unchanged.
                            String[] words = messageText.split(" ");
                            final StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < words.length; i++) {
                                if ((words[i]).equalsIgnoreCase("%s") == true) {
                                    stringBuilder.append(DateUtils.formatText(message.getMentionedUsers().get(thumbsUpCount).getUser().getDisplayName()) + " ");
                                    thumbsUpCount++;
                                } else {
                                    stringBuilder.append(words[i] + " ");
                                }
                            }
                            // Each word was appended with a following space; removing the last
                            // character drops the extra space after the final word.
                            if (!stringBuilder.toString().isEmpty()) {
                                messageText = stringBuilder.toString();
                                if (messageText != null && messageText.length() > 0) {
                                    messageText = messageText.substring(0, messageText.length() - 1);
                                }
                            }
                        }
                        // Text without any marker character is set as plain text. Otherwise
                        // setFormattedText builds the styled spans into the reset buffers.
                        if (!messageText.contains("*") && !messageText.contains("_") && !messageText.contains("~") && !messageText.contains("`")) {
                            tvMsgBody.setText(messageText);
                        } else {
                            setFormattedText(messageText, tvMsgBody);
                        }


                    }
                    // Top padding of the body: 0dp under a quote block and 9dp otherwise. Start,
                    // end and bottom padding stay fixed at 14dp, 14dp and 9dp.
                    int anInt = 0;
                    // A reply with a parent message shows the quote block above the body. The
                    // body's minimum width is raised to 60% of the screen, so a 1080px-wide screen
                    // gives 648px.
                    if (message.getType() != null && message.getType().equalsIgnoreCase("reply") && message.getParentMessage() != null) {
                        anInt = context.getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
                        tvMsgBody.setMinWidth((int) (GlobalFunctionsUtil.getScreenWidth(context) * 0.60));
                        rlQuoteView.setVisibility(VISIBLE);
                        String parentText = null;
                        // The quote text defaults to the parent's body, and the thumbnail starts
                        // hidden. An attachment on the parent, handled below, replaces this text
                        // with a type label and may show the thumbnail again.
                        if (message.getParentMessage().getBody() != null) {
                            parentText = message.getParentMessage().getBody();
                            ivQuoteImage.setVisibility(GONE);
                        }
                        // Quote title: the self-member string when the parent was sent by the
                        // current user, the owner's formatted name for anyone else, and the
                        // deleted-user string when the parent has no owner.
                        if (message.getParentMessage().getOwner() != null && message.getParentMessage().getOwner().getId() != null && message.getParentMessage().getOwner().getId().equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId())) {
                            tvQuoteTitle.setText(context.getResources().getString(R.string.pm_self_member_text));
                        } else if (message.getParentMessage().getOwner() != null) {
                            tvQuoteTitle.setText(DateUtils.formatText(message.getParentMessage().getOwner().getDisplayName()));
                        } else {
                            tvQuoteTitle.setText(context.getResources().getString(R.string.pm_deleted_user));
                        }
                        styledText = new SpannableStringBuilder();
                        markerBuffer = new StringBuilder();
                        // Only the parent's first attachment is considered. Its type chooses the
                        // label and the thumbnail source: file URL for image, video and audio, a
                        // static map for location, and the original URL for sticker and gif. A
                        // missing source, or an unknown type, hides the thumbnail.
                        if (message.getParentMessage().getAttachments() != null && message.getParentMessage().getAttachments().size() > 0) {
                            if (message.getParentMessage().getAttachments().get(0).getType().equalsIgnoreCase("image")) {
                                parentText = getContext().getResources().getString(com.norrerex.apisdk.R.string.pm_image);
                                if (message.getParentMessage().getAttachments().get(0).getFileUrl() == null || message.getParentMessage().getAttachments().get(0).getFileUrl().isEmpty()) {
                                    ivQuoteImage.setVisibility(GONE);
                                } else {
                                    ivQuoteImage.setVisibility(VISIBLE);
                                    imageLoader.setImageUrl(message.getParentMessage().getAttachments().get(0).getFileUrl(), R.drawable.pm_default_error, ivQuoteImage);
                                }
                            } else if (message.getParentMessage().getAttachments().get(0).getType().equalsIgnoreCase("video")) {
                                parentText = getContext().getResources().getString(com.norrerex.apisdk.R.string.pm_video);
                                if (message.getParentMessage().getAttachments().get(0).getFileUrl() == null || message.getParentMessage().getAttachments().get(0).getFileUrl().isEmpty()) {
                                    ivQuoteImage.setVisibility(GONE);
                                } else {
                                    ivQuoteImage.setVisibility(VISIBLE);
                                    imageLoader.setImageUrl(message.getParentMessage().getAttachments().get(0).getFileUrl(), R.drawable.pm_default_error, ivQuoteImage);
                                }
                            } else if (message.getParentMessage().getAttachments().get(0).getType().equalsIgnoreCase("audio")) {
                                parentText = getContext().getResources().getString(com.norrerex.apisdk.R.string.pm_audio);
                                if (message.getParentMessage().getAttachments().get(0).getFileUrl() != null && !message.getParentMessage().getAttachments().get(0).getFileUrl().isEmpty()) {
                                    ivQuoteImage.setVisibility(VISIBLE);
                                    imageLoader.setImageUrl(message.getParentMessage().getAttachments().get(0).getFileUrl(), R.drawable.pm_default_error, ivQuoteImage);
                                } else {
                                    ivQuoteImage.setVisibility(GONE);
                                }
                            } else if (message.getParentMessage().getAttachments().get(0).getType().equalsIgnoreCase("location")) {
                                parentText = getContext().getResources().getString(com.norrerex.apisdk.R.string.pm_location);
                                if (message.getParentMessage().getAttachments().get(0).getLatitude() == null || message.getParentMessage().getAttachments().get(0).getLongitude() == null) {
                                    ivQuoteImage.setVisibility(GONE);
                                } else {
                                    // Same static-map request as a location row but at 60x60 and
                                    // zoom 20, centred and marked at the parent's latitude and
                                    // longitude, with the Places key from Norrerex appended.
                                    String formattedUrl = "http://maps.google.com/maps/api/staticmap?maptype=roadmap&center="
                                            + message.getParentMessage().getAttachments().get(0).getLatitude() + "," + message.getParentMessage().getAttachments().get(0).getLongitude()
                                            + "&markers=" + message.getParentMessage().getAttachments().get(0).getLatitude() + "," + message.getParentMessage().getAttachments().get(0).getLongitude()
                                            + "&zoom=20&size=60x60&sensor=false&key=" + Norrerex.getInstance().getGooglePlacesKey();
                                    ivQuoteImage.setVisibility(VISIBLE);
                                    imageLoader.setImageUrl(formattedUrl, R.drawable.pm_default_error, ivQuoteImage);
                                }
                            } else if (message.getParentMessage().getAttachments().get(0).getType().equalsIgnoreCase("sticker")) {
                                parentText = getContext().getResources().getString(com.norrerex.apisdk.R.string.pm_sticker);
                                if (message.getParentMessage().getAttachments().get(0).getOriginalUrl() == null || message.getParentMessage().getAttachments().get(0).getOriginalUrl().isEmpty()) {
                                    ivQuoteImage.setVisibility(GONE);
                                } else {
                                    ivQuoteImage.setVisibility(VISIBLE);
                                    imageLoader.setImageUrl(message.getParentMessage().getAttachments().get(0).getOriginalUrl(), R.drawable.pm_default_error, ivQuoteImage);
                                }
                            } else if (message.getParentMessage().getAttachments().get(0).getType().equalsIgnoreCase("gif")) {
                                parentText = getContext().getResources().getString(com.norrerex.apisdk.R.string.pm_gif);
                                if (message.getParentMessage().getAttachments().get(0).getOriginalUrl() == null || message.getParentMessage().getAttachments().get(0).getOriginalUrl().isEmpty()) {
                                    ivQuoteImage.setVisibility(GONE);
                                } else {
                                    ivQuoteImage.setVisibility(VISIBLE);
                                    imageLoader.setImageUrl(message.getParentMessage().getAttachments().get(0).getOriginalUrl(), R.drawable.pm_default_error, ivQuoteImage);
                                }
                            } else {
                                ivQuoteImage.setVisibility(GONE);
                            }
                        }
                        // Quote text is styled only when it contains one of the four marker
                        // characters. Because the buffers were reset above, the styled output
                        // holds only the parent's text.
                        if (parentText != null && !parentText.isEmpty() && (parentText.contains("*") || parentText.contains("_") || parentText.contains("~") || parentText.contains("`"))) {
                            setFormattedText(parentText, tvQuoteDescription);
                        } else {
                            tvQuoteDescription.setText(parentText);
                        }

                        // The whole quote block is clickable and passes the current message and
                        // textChangeListener to ParentMessageClickListener.
                        rlQuoteView.setOnClickListener(new ParentMessageClickListener(this, textChangeListener, message));
                    } else {
                        anInt = context.getResources().getDimensionPixelSize(R.dimen.dimen_9dp);
                        tvMsgBody.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.dimen_50dp));
                        rlQuoteView.setVisibility(GONE);
                    }
                    // setPaddingRelative follows setPadding with the same values, so the 14dp
                    // sides land at start and end in right-to-left layouts as well.
                    tvMsgBody.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp), anInt, context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp), context.getResources().getDimensionPixelSize(R.dimen.dimen_9dp));
                    tvMsgBody.setPaddingRelative(context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp), anInt, context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp), context.getResources().getDimensionPixelSize(R.dimen.dimen_9dp));

                }
                // Link previews are rebuilt for every message that has a body, even when the
                // layout has no text block.
                setIfRichLink(messageAdapter);
            } else if (message.getBody() == null && !message.getDeleted() && message.getAttachments() != null && !message.getAttachments().isEmpty() && message.getAttachments().size() > 0) {
                // Messages with no body are drawn from their first attachment's type. Each case
                // shows its own block and hides the others, because the view may still show blocks
                // from the message bound before.
                switch (message.getAttachments().get(0).getType()) {
                    // The unread-marker pseudo-attachment hides every content block and shows only
                    // the unread separator.
                    case "unread_message_id":
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        gifView.setVisibility(GONE);
                        stickerView.setVisibility(GONE);
                        rlPhotoView.setVisibility(GONE);
                        rlAudioView.setVisibility(GONE);
                        rlVideoView.setVisibility(GONE);
                        textMessageView.setVisibility(GONE);
                        locationView.setVisibility(GONE);
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(VISIBLE);
                        }
                        break;
                    case "image":
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        rlPhotoView.setVisibility(VISIBLE);
                        gifView.setVisibility(GONE);
                        stickerView.setVisibility(GONE);
                        rlAudioView.setVisibility(GONE);
                        rlVideoView.setVisibility(GONE);
                        textMessageView.setVisibility(GONE);
                        locationView.setVisibility(GONE);
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(GONE);
                        }
                        // Taps on the photo are enabled only while the conversation is not in
                        // multi-select mode.
                        ivPhotoAttachment.setClickable(!ConversationUtils.isConversationMultiSelect());
                        // Image branches: an uploaded image (URL present, send not failed) loads
                        // remotely; an image that is still local (file path only) shows the file
                        // with a spinner and, if sending failed, a retry action; with neither, a
                        // grey placeholder with a spinner is shown.
                        if (message.getAttachments().get(0).getFileUrl() != null && !message.getAttachments().get(0).getFileUrl().isEmpty() && !message.isMessageSendingFailed()) {

                            pbImageLoading.bringToFront();
                            pbImageLoading.setVisibility(VISIBLE);
                            context.getResources().getDimensionPixelOffset(R.dimen.conversation_message_image_width);
                            context.getResources().getDimensionPixelOffset(R.dimen.conversation_message_image_height);
                            if (pbDownload != null) {
                                // An image that is downloading shows the circular progress at the
                                // message's stored download percentage and hides the download
                                // label.
                                if (message.isDownloading()) {
                                    pbDownload.setVisibility(VISIBLE);
                                    pbDownload.setProgress(message.getDownloadProgress());
                                    tvDownload.setVisibility(GONE);
                                } else {
                                    pbDownload.setVisibility(GONE);
                                }
                            }

                            loadImage(message.getAttachments().get(0).getFileUrl(), true, false,
                                    context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_width),
                                    context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_height),
                                    message, pbImageLoading, ivPhotoAttachment);
                            ivPhotoAttachment.setOnClickListener(new ImageClickListener(this, position, message, messages));

                            if (tvRetry != null) {
                                tvRetry.setVisibility(GONE);
                            }

                        } else if (message.getAttachments().get(0).getFilePath() != null) {
                            // The local preview is not clickable, since there is no uploaded image
                            // yet.
                            ivPhotoAttachment.setClickable(false);
                            pbImageLoading.bringToFront();
                            pbImageLoading.setVisibility(VISIBLE);

                            if (tvRetry != null && !message.isMessageSendingFailed()) {
                                tvRetry.setVisibility(GONE);
                            }

                            if (tvDownload != null && pbDownload != null) {
                                pbDownload.setVisibility(GONE);
                                tvDownload.setVisibility(GONE);
                            }
                            int imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.conversation_message_image_width);
                            int imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.conversation_message_image_height);
                            imageLoader.setLocalFileImage(new File(message.getAttachments().get(0).getFilePath()), R.color.pm_grey, imageWidth, imageHeight, ivPhotoAttachment);

                            // After a failed send, the spinner is swapped for the retry text,
                            // whose listener hands the message to retryListener.
                            if (message.isMessageSendingFailed() && tvRetry != null) {
                                tvRetry.setVisibility(VISIBLE);
                                pbImageLoading.setVisibility(GONE);
                                tvRetry.setOnClickListener(new ImageRetryClickListener(this, retryListener, message));
                            }
                        } else {
                            // With neither a URL nor a local path, the row shows a grey,
                            // non-clickable placeholder with a spinner.
                            if (tvDownload != null && pbDownload != null) {
                                pbDownload.setVisibility(GONE);
                                tvDownload.setVisibility(GONE);
                            }
                            ivPhotoAttachment.setClickable(false);
                            ivPhotoAttachment.setImageResource(R.color.pm_grey);
                            ivPhotoAttachment.setBackgroundResource(R.color.pm_grey);
                            pbImageLoading.bringToFront();
                            pbImageLoading.setVisibility(VISIBLE);
                        }
                        break;
                    case "video":
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        stickerView.setVisibility(GONE);
                        gifView.setVisibility(GONE);
                        rlPhotoView.setVisibility(GONE);
                        rlAudioView.setVisibility(GONE);
                        textMessageView.setVisibility(GONE);
                        locationView.setVisibility(GONE);
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(GONE);
                        }
                        ivVideoThumbnail.setClickable(!ConversationUtils.isConversationMultiSelect());
                        // Video follows the same three cases as images. The remote case loads the
                        // thumbnail URL, or shows grey when there is none. The local case shows a
                        // cached or generated thumbnail. With neither, the video block is hidden.
                        if (message.getAttachments().get(0).getFileUrl() != null && !message.getAttachments().get(0).getFileUrl().isEmpty() && !message.isMessageSendingFailed()) {
                            ivVideoIcon.setVisibility(VISIBLE);
                            rlVideoView.setVisibility(VISIBLE);

                            if (message.getAttachments().get(0).getThumbnailUrl() != null && !message.getAttachments().get(0).getThumbnailUrl().isEmpty()) {
                                loadImage(message.getAttachments().get(0).getThumbnailUrl(), false, false,
                                        context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_width),
                                        context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_height),
                                        message, pbVideoLoading, ivVideoThumbnail);
                            } else {
                                ivVideoThumbnail.setImageResource(R.color.pm_grey);
                            }

                            if (tvVideoRetry != null) {
                                tvVideoRetry.setVisibility(GONE);
                            }
                            ivVideoThumbnail.setOnClickListener(new VideoClickListener(this, message, position, messages));
                        } else if (message.getAttachments().get(0).getFilePath() != null) {
                            ivVideoThumbnail.setClickable(false);
                            rlVideoView.setVisibility(VISIBLE);
                            pbVideoLoading.bringToFront();
                            pbVideoLoading.setVisibility(VISIBLE);
                            ivVideoIcon.setVisibility(VISIBLE);
                            if (tvVideoRetry != null && !message.isMessageSendingFailed()) {
                                tvVideoRetry.setVisibility(GONE);
                            }

                            // Thumbnails for local videos are looked up in BitmapCache under the
                            // file path. Only on a miss is the ImageLoader asked to build one from
                            // the file.
                            if (BitmapCache.getInstance(context).getCache().get(message.getAttachments().get(0).getFilePath()) != null) {
                                Bitmap bitmap = (Bitmap) BitmapCache.getInstance(context).getCache().get(message.getAttachments().get(0).getFilePath());
                                ivVideoThumbnail.setImageBitmap(bitmap);
                            } else {
                                imageLoader.setLocalVideoThumbnail(message.getAttachments().get(0).getFilePath(), R.color.pm_grey, ivVideoThumbnail);
                            }

                            // A failed upload hides the spinner and play icon and shows a retry
                            // control wired to retryListener.
                            if (message.isMessageSendingFailed() && tvVideoRetry != null) {
                                tvVideoRetry.setVisibility(VISIBLE);
                                pbVideoLoading.setVisibility(GONE);
                                ivVideoIcon.setVisibility(GONE);
                                tvVideoRetry.setOnClickListener(new VideoRetryClickListener(this, retryListener, message));
                            }
                        } else {
                            rlVideoView.setVisibility(GONE);
                        }
                        break;
                    case "audio":
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        stickerView.setVisibility(GONE);
                        gifView.setVisibility(GONE);
                        rlPhotoView.setVisibility(GONE);
                        rlVideoView.setVisibility(GONE);
                        textMessageView.setVisibility(GONE);
                        locationView.setVisibility(GONE);
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(GONE);
                        }
                        // A player is set up only for an uploaded, non-failed audio attachment,
                        // and only while cached conversation data is not being shown. Local or
                        // cached audio goes to the next branch, which shows a spinner instead.
                        if (message.getAttachments().get(0).getFileUrl() != null && !message.getAttachments().get(0).getFileUrl().isEmpty() && !message.isMessageSendingFailed() && !ConversationUtils.isConversationCacheDataShowing()) {
                            rlAudioView.setVisibility(VISIBLE);
                            pbMusicLoading.setVisibility(GONE);
                            try {
                                // A player already stored in the shared map under this position is
                                // reused. A new one is created only when the map has none and the
                                // message is not marked as loaded.
                                mediaPlayer = mediaPlayerMap.get(position);
                                if (mediaPlayer == null && !message.isMusicLoaded()) {
                                    pbMusicLoading.bringToFront();
                                    pbMusicLoading.setVisibility(VISIBLE);
                                    tvPlay.setText("");
                                    // The new player prepares asynchronously and is not stored in
                                    // the map here. MusicPreparedListener and
                                    // MusicCompletionListener receive this view and the message to
                                    // handle what happens next.
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setDataSource(message.getAttachments().get(0).getFileUrl());
                                    mediaPlayer.prepareAsync();
                                    mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this, mediaPlayerCallback, position, message));
                                    mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this, message));
                                }

                            } catch (IllegalArgumentException e) {
                                // Setup errors are logged and the unstored player is released. The
                                // message then stays not loaded, so the row keeps its spinner and a
                                // disabled seek bar below.
                                e.printStackTrace();
                                releaseUnstoredPlayer(mediaPlayerMap);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                releaseUnstoredPlayer(mediaPlayerMap);
                            } catch (IOException e) {
                                e.printStackTrace();
                                releaseUnstoredPlayer(mediaPlayerMap);
                            }
                            // The message's loaded flag, not the player, decides the controls.
                            // When loaded, the seek bar and play button are enabled, showing the
                            // playing glyph or the paused glyph according to isSongPlaying. When
                            // not loaded, a spinner replaces the button and seeking is disabled.
                            if (message.isMusicLoaded()) {
                                pbMusicLoading.setVisibility(GONE);
                                sbMusic.setEnabled(true);
                                tvPlay.setClickable(true);
                                if (message.isSongPlaying()) {
                                    tvPlay.setText("\uf04c");
                                } else {
                                    tvPlay.setText("\uf04b");
                                }
                            } else {
                                pbMusicLoading.bringToFront();
                                pbMusicLoading.setVisibility(VISIBLE);
                                sbMusic.setEnabled(false);
                                tvPlay.setClickable(false);
                                tvPlay.setText("");
                            }
                        } else if (message.getAttachments().get(0).getFilePath() != null || ConversationUtils.isConversationCacheDataShowing()) {
                            // Audio not yet uploaded, or shown from cache, is never playable here.
                            // The spinner stays up unless the send failed, in which case a retry
                            // glyph is shown instead.
                            rlAudioView.setVisibility(VISIBLE);
                            pbMusicLoading.bringToFront();
                            pbMusicLoading.setVisibility(VISIBLE);
                            sbMusic.setEnabled(false);
                            if (!message.isMessageSendingFailed()) {
                                pbMusicLoading.bringToFront();
                                pbMusicLoading.setVisibility(VISIBLE);
                                tvPlay.setText("");
                            } else {
                                pbMusicLoading.setVisibility(GONE);
                                tvPlay.setText("\uf01e");
                            }
                        } else {
                            rlAudioView.setVisibility(GONE);
                        }
                        break;
                    case "location":
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        locationView.setVisibility(VISIBLE);
                        stickerView.setVisibility(GONE);
                        gifView.setVisibility(GONE);
                        rlAudioView.setVisibility(GONE);
                        rlPhotoView.setVisibility(GONE);
                        rlVideoView.setVisibility(GONE);
                        textMessageView.setVisibility(GONE);
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(GONE);
                        }

                        // The thumbnail is a Google static map at 720x720, zoom 16, centred and
                        // marked at the attachment's latitude and longitude. It is loaded without
                        // disk keeping.
                        String locationImageUrl = "http://maps.google.com/maps/api/staticmap?maptype=roadmap&center="
                                + message.getAttachments().get(0).getLatitude() + ","
                                + message.getAttachments().get(0).getLongitude() + "&markers="
                                + message.getAttachments().get(0).getLatitude() + ","
                                + message.getAttachments().get(0).getLongitude() + "&zoom=16" +
                                "&size=720x720&sensor=false&key=" + Norrerex.getInstance().getGooglePlacesKey();
                        loadImage(locationImageUrl,
                                false, false,
                                context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_width),
                                context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_height),
                                message, pbLocationImageLoading, ivLocationThumbnail);
                        // An empty or missing title falls back to the unnamed-location string. The
                        // address is shown as given, even when null.
                        tvLocationTitle.setText(message.getAttachments().get(0).getTitle() != null && !message.getAttachments().get(0).getTitle().isEmpty() ? message.getAttachments().get(0).getTitle() : context.getResources().getString(R.string.pm_unnamed_location));
                        tvLocationDescription.setText(message.getAttachments().get(0).getAddress());
                        locationView.setOnClickListener(new LocationClickListener(this, message));
                        break;
                    case "sticker":
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        stickerView.setVisibility(VISIBLE);
                        gifView.setVisibility(GONE);
                        locationView.setVisibility(GONE);
                        rlPhotoView.setVisibility(GONE);
                        rlAudioView.setVisibility(GONE);
                        rlVideoView.setVisibility(GONE);
                        textMessageView.setVisibility(GONE);
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(GONE);
                        }
                        pbStickerLoading.setVisibility(VISIBLE);
                        // Stickers request the original-size image into a 100dp square, with
                        // original set to true, unlike the other loads.
                        loadImage(message.getAttachments().get(0).getOriginalUrl(), false,
                                true, context.getResources().getDimensionPixelSize(R.dimen.dimen_100dp),
                                context.getResources().getDimensionPixelSize(R.dimen.dimen_100dp), message, pbStickerLoading, ivSticker);
                        break;
                    case "gif":
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        gifView.setVisibility(VISIBLE);
                        stickerView.setVisibility(GONE);
                        rlPhotoView.setVisibility(GONE);
                        rlAudioView.setVisibility(GONE);
                        rlVideoView.setVisibility(GONE);
                        textMessageView.setVisibility(GONE);
                        locationView.setVisibility(GONE);
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(GONE);
                        }
                        pbGifLoading.setVisibility(VISIBLE);
                        ivGifIcon.setVisibility(VISIBLE);
                        // Gifs load their original URL at the gif height dimension. Only the
                        // overlaid gif icon is clickable, and GifClickListener receives
                        // indexListener along with the position.
                        loadImage(message.getAttachments().get(0).getOriginalUrl(), false, false,
                                context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_width),
                                context.getResources().getDimensionPixelSize(R.dimen.conversation_gif_image_height),
                                message, pbGifLoading, ivGif);
                        ivGifIcon.setOnClickListener(new GifClickListener(this, indexListener, position, message));
                        break;
                    default:
                        // Unknown attachment types hide the text, link and unread blocks but leave
                        // the media blocks as they were.
                        if (richLinkLayout != null) {
                            richLinkLayout.setVisibility(GONE);
                        }
                        if (textMessageView != null) {
                            textMessageView.setVisibility(GONE);
                        }
                        if (tvUnreadMessageView != null) {
                            tvUnreadMessageView.setVisibility(GONE);
                        }
                        break;
                }
            }
        }

        if (tvMsgOwnerName != null) {
            tvMsgOwnerName.setTranslationX(0.0f);
            // The owner name falls back to the deleted-user string when the message, its owner
            // model or the display name is missing or empty.
            tvMsgOwnerName.setText(message != null && message.getMessageOwnerModel() != null && message.getMessageOwnerModel().getDisplayName() != null && !message.getMessageOwnerModel().getDisplayName().isEmpty() ? DateUtils.formatText(message.getMessageOwnerModel().getDisplayName()) : context.getResources().getString(R.string.pm_deleted_user));
        }

        // Time and status are shown only for non-admin messages, and only when message status
        // display is on. The unread marker gets an empty time. Deleted messages show no time, and
        // only the current user's own messages get a status icon.
        if (tvMsgTimeStamp != null && message != null && message.getCreatedAt() != null && !message.getCreatedAt().isEmpty() && !message.getType().equalsIgnoreCase("admin") && showMessageStatus) {
            long messageTimeStamp = DateUtils.parseTimestamp(message.getCreatedAt());
            tvMsgTimeStamp.setVisibility(View.VISIBLE);
            if (message.getAttachmentType() != null && message.getAttachmentType().equals("unread_message_id")) {
                tvMsgTimeStamp.setText("");
            } else {
                if (!message.getDeleted()) {
                    tvMsgTimeStamp.setText(DateUtils.formatTime(messageTimeStamp, context));
                    if (message.getOwnerId().equals(Norrerex.getInstance().getCurrentUserId())) {
                        // This schedule icon, tinted with the background colour, remains in use
                        // only if the send status matches none of the cases below.
                        Drawable d1 = ContextCompat.getDrawable(context, R.drawable.pm_ic_schedule_24dp);
                        d1.mutate();
                        d1.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_conversation_background), PorterDuff.Mode.SRC_ATOP));
                        // If every entry in lastReadAt is at or after this message's time, the
                        // message is marked status 3. For example, a message at 10:00 with read
                        // times 10:05 and 09:59 stays unmarked because of 09:59. An empty map
                        // counts as read by all.
                        if (conversation != null && conversation.getLastReadAt() != null) {
                            Long currentMessageTimestamp = DateUtils.parseTimestamp(message.getCreatedAt());
                            // Seen by everyone only when no member's last read time is before this message
                            boolean readByAll = true;
                            for (String timestamp : conversation.getLastReadAt().values()) {
                                if (DateUtils.parseTimestamp(timestamp) < currentMessageTimestamp) {
                                    readByAll = false;
                                    break;
                                }
                            }
                            if (readByAll) {
                                message.setMessageSendStatus(3);
                            }
                        }
                        // Status 0 shows a grey schedule icon, 1 a grey sent icon and 2 a grey
                        // delivered icon. Status 3 shows the delivered icon in the theme button
                        // colour. Each drawable is mutated before tinting so the tint does not
                        // reach other users of the same resource.
                        switch (message.getMessageSendStatus()) {
                            case 0:
                                d1 = ContextCompat.getDrawable(context, R.drawable.pm_ic_schedule_24dp);
                                d1.mutate();
                                d1.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_secondary_text_color), PorterDuff.Mode.SRC_ATOP));
                                break;
                            case 1:
                                d1 = ContextCompat.getDrawable(context, R.drawable.pm_ic_status_sent_18dp);
                                d1.mutate();
                                d1.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_secondary_text_color), PorterDuff.Mode.SRC_ATOP));
                                break;
                            case 2:
                                d1 = ContextCompat.getDrawable(context, R.drawable.pm_ic_status_delivered_15dp);
                                d1.mutate();
                                d1.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_secondary_text_color), PorterDuff.Mode.SRC_ATOP));
                                break;
                            case 3:
                                d1 = ContextCompat.getDrawable(context, R.drawable.pm_ic_status_delivered_15dp);
                                d1.mutate();
                                d1.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.themeButtonColor), PorterDuff.Mode.SRC_ATOP));
                                break;
                            default:
                                break;
                        }
                        // The status icon is placed after the time text, at the end position.
                        tvMsgTimeStamp.setCompoundDrawablesWithIntrinsicBounds(null, null, d1, null);
                    }

                }
            }
        }
    }

    /**
     * Rebuilds the preview list from scratch because the row is recycled: previews from the
     * previous message are removed first. One LinkPreview is added per link, so getChildAt(i)
     * below is always the preview added for link i in this pass. Cached metadata in
     * NorrerexMainActivity.mRichLinkTask is matched to the link by URL, ignoring case. Without a
     * match, a waiting placeholder is shown and the metadata is fetched.
     */
    private void setIfRichLink(final MessageAdapter messageAdapter) {

        if (richLinkLayout != null && richLinkLayout.getChildCount() > 0) {
            richLinkLayout.removeAllViews();
        }
        richLinkLayout.setVisibility(GONE);
        List<String> links = extractLinks(message);
        if (links != null && links.size() > 0 && richLinkLayout != null) {
            for (int i = 0; i < links.size(); i++) {
                LinkPreview linkPreview = new LinkPreview(context);
                richLinkLayout.addView(linkPreview);
                richLinkLayout.setVisibility(VISIBLE);
                RichLinkMeta linkMeta;
                boolean tasExists = false;
                // The cache search stops at the first entry whose link equals this link, ignoring
                // case. That entry's stored JSON metadata is decoded with Gson and shown, and the
                // progress layout is hidden.
                for (int j = 0; j < NorrerexMainActivity.mRichLinkTask.size(); j++)
                    if (links.get(i).equalsIgnoreCase(NorrerexMainActivity.mRichLinkTask.get(j).getLink())) {
                        Gson gson = new Gson();
                        linkMeta = gson.fromJson(NorrerexMainActivity.mRichLinkTask.get(j).getMetaData(), RichLinkMeta.class);
                        linkPreview.setLinkFromMeta(linkMeta);
                        linkPreview.setLink(linkMeta.getUrl());
                        View view = richLinkLayout.getChildAt(i);
                        view.findViewById(R.id.progresslayout).setVisibility(GONE);
                        view.findViewById(R.id.mainLayout).setVisibility(VISIBLE);
                        tasExists = true;
                        break;
                    }
                if (!tasExists) {
                    // A placeholder meta fills the preview while the progress layout is visible.
                    // RichLinkCallbackImpl receives the preview, the link list and index i, so the
                    // reply can be applied to the right child.
                    linkMeta = new RichLinkMeta();
                    linkMeta.setTitle("Please wait");
                    linkMeta.setDescription("Please wait");
                    linkMeta.setImageUrl("https://placeholder.example/images/placeholder2.jpg");
                    linkMeta.setSiteName("");

                    linkPreview.setLinkFromMeta(linkMeta);
                    View view = richLinkLayout.getChildAt(i);
                    view.findViewById(R.id.progresslayout).setVisibility(VISIBLE);
                    view.findViewById(R.id.mainLayout).setVisibility(GONE);
                    Log.e("Fetch it from Server", "Fetch it from Server");
                    linkPreview.fetchLinkMeta(links.get(i), new RichLinkCallbackImpl(this, linkPreview, links, i));
                }
            }
        }
    }

    /**
     * Styles messageText into the shared styledText and shows it in the given TextView. Example:
     * "a *b* c" gives "a b c" with b bold. A marker of another kind inside an open pair stays
     * literal, so "*a_b*" gives a bold "a_b". An unclosed pair such as "*abc" is appended unstyled
     * with its marker. Callers reset styledText and markerBuffer first, because this method
     * appends to them.
     */
    private void setFormattedText(String messageText, TextView tvMsgBody) {
        {
            // Triple backticks are collapsed to one, so "```x```" becomes "`x`" and is styled
            // monospace like a single-backtick pair.
            messageText = messageText.replaceAll("```", "`");
            for (int i = 0; i < messageText.length(); i++) {
                if (messageText.charAt(i) == '*' || messageText.charAt(i) == '_' || messageText.charAt(i) == '~' || messageText.charAt(i) == '`') {
                    if (pendingMarker == null) {
                        pendingMarker = messageText.charAt(i);
                    } else if (messageText.charAt(i) == pendingMarker) {
                        markerBuffer.append(messageText.charAt(i));
                        applySpanAndClear();
                        continue;
                    }
                    markerBuffer.append(messageText.charAt(i));
                } else {
                    if (pendingMarker == null) {
                        styledText.append(messageText.charAt(i));
                    } else {
                        markerBuffer.append(messageText.charAt(i));
                    }
                }
            }
            // Whatever is still buffered belongs to an unclosed marker and is appended as plain
            // text, opening marker included.
            if (markerBuffer.length() > 0) {
                pendingMarker = null;
                styledText.append(markerBuffer);
                markerBuffer.setLength(0);
            }
            tvMsgBody.setText(styledText);
        }
    }

    /**
     * Builds the preview link list from the body. Each whitespace-separated word in which
     * Patterns.WEB_URL finds a match is added whole, so "example.com." is added with its trailing
     * dot. Duplicates are kept, and each link gets its own preview.
     */
    private List<String> extractLinks(Message message) {
        List<String> links = new ArrayList<String>();
        String messageText = message.getBody();
        String[] words;
        Pattern pattern = Patterns.WEB_URL;
        // The marker characters are removed before matching, so "*example.com*" yields
        // "example.com"; underscores inside a URL are removed as well.
        if (messageText.contains("*")) {
            messageText = messageText.replace("*", "");
        }
        if (messageText.contains("_")) {
            messageText = messageText.replace("_", "");
        }
        if (messageText.contains("~")) {
            messageText = messageText.replace("~", "");
        }
        if (messageText.contains("`")) {
            messageText = messageText.replace("`", "");
        }
        words = messageText.split("\\s+");

        for (String word : words
                ) {
            Matcher matcher = pattern.matcher(word);
            if (matcher.find()) {
                if (!word.toLowerCase().contains("http://") && !word.toLowerCase().contains("https://")) {
                    word = "http://" + word;
                }
                links.add(word);
            }
        }
        return links;
    }

    /**
     * The same marker parser as setFormattedText, but it returns styledText instead of setting a
     * TextView. It appends to the shared buffers, so they must be reset beforehand.
     */
    private SpannableStringBuilder parseInlineStyles(String messageText) {
        messageText = messageText.replaceAll("```", "`");
        for (int i = 0; i < messageText.length(); i++) {
            if (messageText.charAt(i) == '*' || messageText.charAt(i) == '_' || messageText.charAt(i) == '~' || messageText.charAt(i) == '`') {
                if (pendingMarker == null) {
                    pendingMarker = messageText.charAt(i);
                } else if (messageText.charAt(i) == pendingMarker) {
                    markerBuffer.append(messageText.charAt(i));
                    applySpanAndClear();
                    continue;
                }
                markerBuffer.append(messageText.charAt(i));
            } else {
                if (pendingMarker == null) {
                    styledText.append(messageText.charAt(i));
                } else {
                    markerBuffer.append(messageText.charAt(i));
                }
            }
        }
        if (markerBuffer.length() > 0) {
            pendingMarker = null;
            styledText.append(markerBuffer);
            markerBuffer.setLength(0);
        }
        return styledText;
    }

    /**
     * Removes the first and last characters of markerBuffer (the two markers) and wraps the rest
     * in the span for the marker: bold, italic, strikethrough or monospace. For example, "~x~"
     * gives a struck-through "x", and "**" leaves an empty span, so nothing visible is added. The
     * buffer and marker are then cleared for the next pair.
     */
    private void applySpanAndClear() {
        SpannableString span;
        if (pendingMarker == '*') {
            markerBuffer.deleteCharAt(0);
            markerBuffer.deleteCharAt(markerBuffer.length() - 1);
            span = new SpannableString(markerBuffer.toString());
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, markerBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pendingMarker == '_') {
            markerBuffer.deleteCharAt(0);
            markerBuffer.deleteCharAt(markerBuffer.length() - 1);
            span = new SpannableString(markerBuffer.toString());
            span.setSpan(new StyleSpan(Typeface.ITALIC), 0, markerBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pendingMarker == '~') {
            markerBuffer.deleteCharAt(0);
            markerBuffer.deleteCharAt(markerBuffer.length() - 1);
            span = new SpannableString(markerBuffer.toString());
            span.setSpan(new StrikethroughSpan(), 0, markerBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pendingMarker == '`') {
            markerBuffer.deleteCharAt(0);
            markerBuffer.deleteCharAt(markerBuffer.length() - 1);
            span = new SpannableString(markerBuffer.toString());
            span.setSpan(new TypefaceSpan("monospace"), 0, markerBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else return;
        styledText.append(span);
        markerBuffer.setLength(0);
        pendingMarker = null;
    }

    /**
     * Releases the player only when it is not the one stored in the map under this position. A
     * player the map owns is left for the map's owner, while one created in this bind and never
     * stored is freed.
     */
    private void releaseUnstoredPlayer(Map<Integer, MediaPlayer> mediaPlayerMap) {
        if (mediaPlayer != null && mediaPlayerMap.get(position) != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shows the given progress bar over the target image, then starts the load.
     * DownloadCallbackImpl receives the progress bar, the disk-keeping flag and the message to
     * react to the result.
     */
    private void loadImage(String url, boolean keepInDisk, boolean original, int width, int height,
                           final Message message, final ProgressBar pbImageLoading, final ImageView ivAttachment) {
        pbImageLoading.bringToFront();
        pbImageLoading.setVisibility(VISIBLE);

        imageLoader.setImageWithListener(url, original, R.color.pm_grey, width, height, ivAttachment, new DownloadCallbackImpl(this, pbImageLoading, keepInDisk, message));

    }

    /**
     * Shows the total duration, enables seeking, and while the player is playing, reposts itself
     * in 1000 ms through ViewUpdateRunnable, giving a once-a-second seek bar update. When playback
     * stops, no further update is posted.
     */
    private void scheduleProgressUpdate() {
        if (sbMusic != null) {
            tvBufferDuration.setVisibility(VISIBLE);
            tvDuration.setVisibility(VISIBLE);
            tvDuration.setText(DateUtils.formatDuration(songDuration));
            sbMusic.setEnabled(true);
            // Progress is a percentage of songDuration. For example, position 45000 of a 180000
            // duration gives 25.
            int progress = (int) ((float) mediaPlayer.getCurrentPosition() / songDuration * 100);
            if (mediaPlayer.isPlaying()) {
                // The elapsed-time text is the player position plus 300.
                tvBufferDuration.setText(DateUtils.formatDuration(mediaPlayer.getCurrentPosition() + 300));
                // A computed value of exactly 100 keeps the seek bar's previous progress instead
                // of filling the bar.
                sbMusic.setProgress(progress == 100 ? sbMusic.getProgress() : progress);
                ViewUpdateRunnable viewUpdateRunnable = new ViewUpdateRunnable(this);
                // The runnable is recorded in MessageAdapter.pendingCallbacks under this row's
                // handler before it is posted.
                MessageAdapter.pendingCallbacks.put(handler, viewUpdateRunnable);
                handler.postDelayed(viewUpdateRunnable, 1000);
            }
        }
    }

    /**
     * Writes the admin event text into tvMetaMessage. The actor name comes from the first
     * attachment's metadata user. The default case, and any case whose required metadata is
     * missing, returns and leaves tvMetaMessage's current text unchanged.
     */
    private void showAdminMessage() {
        if (message != null && message.getAttachments() != null && message.getAttachments().size() > 0 && message.getAttachments().get(0).getAdminMessageType() != null) {
            String adminType = message.getAttachments().get(0).getAdminMessageType();
            String displayName;
            // The actor is shown with the self-member string when it is the current user, with its
            // formatted display name for another user, and with the deleted-user string when the
            // metadata has no user.
            if (message.getAttachments().get(0).getMetaData().getUser() != null && message.getAttachments().get(0).getMetaData().getUser().getId() != null && message.getAttachments().get(0).getMetaData().getUser().getId().equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId())) {
                displayName = context.getResources().getString(R.string.pm_self_member_text);
            } else if (message.getAttachments().get(0).getMetaData().getUser() != null) {
                displayName = DateUtils.formatText(message.getAttachments().get(0).getMetaData().getUser().getDisplayName());
            } else {
                displayName = context.getResources().getString(R.string.pm_deleted_user);
            }
            switch (adminType) {
                case "admin_group_create":
                    // A group-create event is written only when objValues is a String, which is
                    // used as the group title. Any other value leaves the text unchanged.
                    if (message.getAttachments().get(0).getMetaData().getObjValues() != null) {
                        if (message.getAttachments().get(0).getMetaData().getObjValues() instanceof String) {
                            tvMetaMessage.setText(String.format(context.getResources().getString(com.norrerex.apisdk.R.string.pm_meta_group_create), displayName, DateUtils.formatText(message.getAttachments().get(0).getMetaData().getObjValues().toString())));
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                case "admin_group_add_members":
                    if (message.getAttachments().get(0).getMetaData().getObjUsers() != null) {
                        String adMembers = "";
                        // objUsers is either a single User or a list of Gson LinkedTreeMaps with
                        // id, displayName and profileImageUrl keys. Each list entry is converted
                        // into a User before its name is used.
                        if (message.getAttachments().get(0).getMetaData().getObjUsers() instanceof User) {
                            User addedMember = (User) message.getAttachments().get(0).getMetaData().getObjUsers();
                            adMembers = DateUtils.formatText((String) addedMember.getDisplayName() + ",");
                        } else if (message.getAttachments().get(0).getMetaData().getObjUsers() instanceof List) {
                            List partList = new ArrayList<LinkedTreeMap>();
                            for (int i = 0; i < ((List) message.getAttachments().get(0).getMetaData().getObjUsers()).size(); i++) {
                                User addedMember = new User();
                                addedMember.setId((String) ((List<LinkedTreeMap>) message.getAttachments().get(0).getMetaData().getObjUsers()).get(i).get("id"));
                                addedMember.setDisplayName((String) ((List<LinkedTreeMap>) message.getAttachments().get(0).getMetaData().getObjUsers()).get(i).get("displayName"));
                                addedMember.setProfileImageUrl((String) ((List<LinkedTreeMap>) message.getAttachments().get(0).getMetaData().getObjUsers()).get(i).get("profileImageUrl"));
                                partList.add(addedMember);
                            }
                            for (int i = 0; i < partList.size(); i++) {
                                User addedMember = (User) partList.get(i);
                                adMembers = adMembers + DateUtils.formatText((String) addedMember.getDisplayName() + ",");
                            }
                        }
                        // Each name was added with a trailing comma, so the last character is
                        // removed. For example, names A and B give "A,B". An empty list leaves an
                        // empty string.
                        if (adMembers != null && adMembers.length() > 0) {
                            StringBuffer str = new StringBuffer(adMembers);
                            str.deleteCharAt(str.length() - 1);
                            adMembers = str.toString();
                        }
                        tvMetaMessage.setText(String.format(context.getResources().getString(com.norrerex.apisdk.R.string.pm_meta_group_add_members), displayName, adMembers));
                    } else {
                        return;
                    }
                    break;
                case "admin_group_remove_members":
                    if (message.getAttachments().get(0).getMetaData().getObjUsers() != null) {
                        String adMembers = "";
                        if (message.getAttachments().get(0).getMetaData().getObjUsers() instanceof User) {
                            User addedMember = (User) message.getAttachments().get(0).getMetaData().getObjUsers();
                            adMembers = DateUtils.formatText((String) addedMember.getDisplayName() + ",");
                        } else if (message.getAttachments().get(0).getMetaData().getObjUsers() instanceof List) {
                            List partList = new ArrayList<LinkedTreeMap>();
                            for (int i = 0; i < ((List) message.getAttachments().get(0).getMetaData().getObjUsers()).size(); i++) {
                                User addedMember = new User();
                                addedMember.setId((String) ((List<LinkedTreeMap>) message.getAttachments().get(0).getMetaData().getObjUsers()).get(i).get("id"));
                                addedMember.setDisplayName((String) ((List<LinkedTreeMap>) message.getAttachments().get(0).getMetaData().getObjUsers()).get(i).get("displayName"));
                                addedMember.setProfileImageUrl((String) ((List<LinkedTreeMap>) message.getAttachments().get(0).getMetaData().getObjUsers()).get(i).get("profileImageUrl"));
                                partList.add(addedMember);
                            }
                            for (int i = 0; i < partList.size(); i++) {
                                User addedMember = (User) partList.get(i);
                                adMembers = adMembers + DateUtils.formatText((String) addedMember.getDisplayName() + ",");
                            }
                        }
                        if (adMembers != null && adMembers.length() > 0) {
                            StringBuffer str = new StringBuffer(adMembers);
                            str.deleteCharAt(str.length() - 1);
                            adMembers = str.toString();
                        }
                        tvMetaMessage.setText(String.format(context.getResources().getString(com.norrerex.apisdk.R.string.pm_meta_group_remove_members), displayName, adMembers));
                    } else {
                        return;
                    }
                    break;
                case "admin_group_leave":
                    tvMetaMessage.setText(String.format(context.getResources().getString(R.string.pm_meta_group_leave), displayName));
                    break;
                case "admin_group_make_admin":
                    tvMetaMessage.setText(String.format(context.getResources().getString(com.norrerex.apisdk.R.string.pm_meta_group_make_admin), displayName));
                    break;
                case "admin_group_change_title":
                    tvMetaMessage.setText(String.format(context.getResources().getString(R.string.pm_meta_group_change_title), displayName, message.getAttachments().get(0).getMetaData().getObjValues()));
                    break;
                case "admin_group_change_photo":
                    tvMetaMessage.setText(String.format(context.getResources().getString(com.norrerex.apisdk.R.string.pm_meta_group_change_photo), displayName));
                    break;
                // Missed-call events are written only when metadata is present. The voice and
                // video strings receive the actor name.
                case "admin_call_voice_missed":
                    if (message.getAttachments().get(0).getMetaData() != null) {
                        tvMetaMessage.setText(String.format(context.getResources().getString(com.norrerex.apisdk.R.string.pm_user_missed_voice_call), displayName));
                    } else {
                        return;
                    }
                    break;
                case "admin_call_video_missed":
                    if (message.getAttachments().get(0).getMetaData() != null) {
                        tvMetaMessage.setText(String.format(context.getResources().getString(com.norrerex.apisdk.R.string.pm_user_missed_video_call), displayName));
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Play/pause for the audio row, ignored in multi-select mode. A failed send shows the spinner
     * and asks retryListener to send again. Otherwise, a loaded message with a player toggles
     * playback. Any exception is caught and logged, so a tap never propagates an error.
     */
    @Override
    public void onClick(View v) {
        try {
            if (!ConversationUtils.isConversationMultiSelect()) {
                if (message.isMessageSendingFailed()) {
                    tvPlay.setText("");
                    pbMusicLoading.bringToFront();
                    pbMusicLoading.setVisibility(VISIBLE);
                    retryListener.onMessage(message);
                } else if (message.isMusicLoaded() && mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        // Starting playback records this position in MessageAdapter.instanceCount
                        // and notifies playbackListener before starting. songDuration is taken
                        // from the attachment and the progress loop begins. Pausing sets
                        // instanceCount back to 0.
                        MessageAdapter.instanceCount = position;
                        playbackListener.onPositionChanged(position);
                        message.setSongPlaying(true);
                        tvPlay.setText("\uf04c");
                        mediaPlayer.start();
                        songDuration = 0;
                        songDuration = (long) message.getAttachments().get(0).getDuration();
                        scheduleProgressUpdate();

                    } else {
                        MessageAdapter.instanceCount = 0;
                        message.setSongPlaying(false);
                        mediaPlayer.pause();
                        tvPlay.setText("\uf04b");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * When the row leaves the window while the conversation is still visible, a playing song is
     * paused and marked not playing. The player itself is kept, not released.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (ConversationUtils.isConversationVisible()) {
                if (mediaPlayer!=null && message != null && message.isMusicLoaded() && message.isSongPlaying() && mediaPlayer.isPlaying()) {
                    MessageAdapter.instanceCount = 0;
                    message.setSongPlaying(false);
                    mediaPlayer.pause();
                    tvPlay.setText("\uf04b");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the android:layout attribute given on this view in XML as the item layout to inflate,
     * falling back to the destination item layout when the attribute is absent. Without an
     * AttributeSet, itemLayoutId is not set here.
     */
    private void readLayoutAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout});
            itemLayoutId = array.getResourceId(0, R.layout.pm_merge_conversation_message_item_destination);
            array.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The item layout's views are added as children of this view. ButterKnife.bind must
        // follow, because before this the ids do not exist and every bound field would stay null.
        inflate(getContext(), itemLayoutId, this);
        ButterKnife.bind(this);

        // Block heights for gif, sticker, image and video come from the NorrerexUI block sizes.
        // They are set only for blocks the chosen layout contains; the sticker image also gets
        // that size as its minimum height.
        if (gifView != null)
            gifView.getLayoutParams().height = norrerexUI.getGifBlockSize();
        if (stickerView != null) {
            stickerView.getLayoutParams().height = norrerexUI.getStickerBlockSize();
            ivSticker.setMinimumHeight(norrerexUI.getStickerBlockSize());
        }
        if (rlPhotoView != null)
            rlPhotoView.getLayoutParams().height = norrerexUI.getImageBlockSize();
        if (rlVideoView != null)
            rlVideoView.getLayoutParams().height = norrerexUI.getVideoBlockSize();

        // The play, music and download controls are text views drawn in the icon typeface, so
        // their icons are single private-use characters. tvPlay starts with the glyph used when no
        // song is playing.
        Typeface typeface = GlobalFunctionsUtil.getIconTypeface(context);
        if (tvPlay != null) {
            tvPlay.setTypeface(typeface);
            tvPlay.setText("\uf04b");
            tvPlay.setOnClickListener(this);
        }

        if (tvMusicIcon != null) {
            tvMusicIcon.setTypeface(typeface);
            tvMusicIcon.setText("\uf001");
        }
        if (sbMusic != null) {
            sbMusic.setOnTouchListener(new TouchBlockListener(this));
        }
        if (tvDownload != null) {
            tvDownload.setTypeface(typeface);
            tvDownload.setText("\uf019");
        }
        // bind and loadImage use this loader, so bind must not run before inflation has finished.
        imageLoader = new ImageLoader(context);
    }
}
