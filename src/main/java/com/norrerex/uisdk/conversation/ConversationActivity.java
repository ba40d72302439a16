/*
 * Runs one chat screen, one-to-one or group. It reads the chat from intent extras, the local cache
 * and a presenter, shows the messages in a RecyclerView through MessageAdapter, and sends text,
 * mentions, voice recordings, media, GIFs and locations through the presenter. Presenter callbacks
 * mostly hand their UI work to small task classes run with runOnUiThread or post. Those classes
 * and the listeners reach this activity's private state through the static accessors below. The
 * messages list is shared with the adapter, with a placeholder at row 0, and the selection lives
 * in MessageAdapter.sharedMessages.
 */
package com.norrerex.uisdk.conversation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.Utils;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Location;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.utils.NorrerexPreferences;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.ChannelInfo;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.cache.CacheManager;
import com.norrerex.uisdk.cache.Result;
import com.norrerex.uisdk.common.adapter.AttachmentRecyclerViewAdapter;
import com.norrerex.uisdk.conversation.adapter.MessageAdapter;
import com.norrerex.uisdk.conversation.model.ConversationParticipant;
import com.norrerex.uisdk.conversation.model.ConversationTag;
import com.norrerex.uisdk.conversation.presenter.ConversationPresenter;
import com.norrerex.uisdk.conversation.view.ConversationView;
import com.norrerex.uisdk.groups.GroupDetails;
import com.norrerex.uisdk.interfaces.GifSelectionListener;
import com.norrerex.uisdk.interfaces.Refreshable;
import com.norrerex.uisdk.interfaces.TextInputListener;
import com.norrerex.uisdk.placePicker.PlacePicker;
import com.norrerex.uisdk.placePicker.model.Place;
import com.norrerex.uisdk.recentchats.RecentConversationListFragment;
import com.norrerex.uisdk.richlinkdatabase.RichLinkTask;
import com.norrerex.uisdk.settings.UserProfile;
import com.norrerex.uisdk.spyGlass.PersonMentionAdapter;
import com.norrerex.uisdk.spyGlass.mentions.MentionSpan;
import com.norrerex.uisdk.spyGlass.suggestions.MentionSuggestions;
import com.norrerex.uisdk.spyGlass.suggestions.interfaces.MentionSuggestionListener;
import com.norrerex.uisdk.spyGlass.suggestions.interfaces.MentionVisibilityListener;
import com.norrerex.uisdk.spyGlass.tokenization.MentionQuery;
import com.norrerex.uisdk.spyGlass.tokenization.impl.MentionConfig;
import com.norrerex.uisdk.spyGlass.tokenization.impl.MentionTokenizer;
import com.norrerex.uisdk.spyGlass.tokenization.interfaces.MentionQueryListener;
import com.norrerex.uisdk.spyGlass.ui.MentionsEditText;
import com.norrerex.uisdk.stickersGif.GifPopupController;
import com.norrerex.uisdk.ui.BadgeLayout;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.CustomEditText;
import com.norrerex.uisdk.ui.ListController;
import com.norrerex.uisdk.ui.WrapContentLinearLayoutManager;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.ImageLoader;
import com.norrerex.uisdk.utils.MediaFileSaver;
import com.norrerex.uisdk.utils.MediaPickerLauncher;
import com.norrerex.uisdk.utils.PermissionsUtils;
import com.norrerex.uisdk.utils.SnackbarUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.giphy.sdk.core.models.Media;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationActivity extends AppCompatActivity implements View.OnClickListener,
        TextWatcher, ConversationView, Refreshable, GifSelectionListener,
        MentionQueryListener, MentionSuggestionListener, MentionVisibilityListener,
        TextInputListener {

    /**
     * Static, so every screen shares one config. setupViews passes it to a MentionTokenizer only
     * in group chats.
     */
    public static final MentionConfig mentionConfig = new MentionConfig.Builder()
            .setDelimiter(", ")
            .setThreshold(2)
            .setLimit(3)
            .build();
    /**
     * Static flags shared by all instances. isResumed is set in onResume and cleared in onPause,
     * onStop and onDestroy. isSelectionMode is cleared by onBackPressed and clearSelection.
     */
    public static boolean isResumed;
    public static boolean isSelectionMode;
    public static boolean isActivityVisible;
    /**
     * True while the list shows messages from the local cache: the cache load sets it and the
     * first server page clears it.
     */
    public static boolean isCacheDataShowing;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.headerView)
    public View headerView;
    @BindView(R.id.profile_image)
    public CircularImageView ivProfile;
    @BindView(R.id.title)
    public TextView tvTitle;
    @BindView(R.id.sub_title)
    public TextView tvSubTitle;
    @BindView(R.id.typing_indicator)
    public View typingIndicator;
    @BindView(R.id.video_call_icon)
    public AppCompatImageView ivVideoCall;
    @BindView(R.id.voice_call_icon)
    public AppCompatImageView ivVoiceCall;
    @BindView(R.id.call_options)
    public View callOptionsView;
    @BindView(R.id.sendMessageBlock)
    public View sendMessageBlock;
    @BindView(R.id.messageRecyclerView)
    public RecyclerView messageRecyclerView;
    @BindView(R.id.shimmer_view_container)
    public ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.attachmentButton)
    public LinearLayout ibAttachmentOption;
    @BindView(R.id.messageView)
    public LinearLayout llMessageView;
    @BindView(R.id.sendButton)
    public ImageButton ibSendMessage;
    @BindView(R.id.message_icon)
    public AppCompatImageView ivMessage;
    @BindView(R.id.messageEditText)
    public MentionsEditText etMessage;
    @BindView(R.id.badge_bg)
    public ImageView ivBadge;
    /**
     * Chip that jumps to the newest messages. Clicking it hides it and the typing chip and scrolls
     * to the last row. Its layout params are kept in newMessageParams so its ABOVE anchor can
     * follow the input area.
     */
    @BindView(R.id.newMessageUi)
    public RelativeLayout rlNewMessage;
    @BindView(R.id.newMessageCount)
    public BadgeLayout blNewMessage;
    @BindView(R.id.message_layout)
    public View errorView;
    @BindView(R.id.error_icon)
    public ImageView ivErrorIcon;
    @BindView(R.id.error_view)
    public TextView tvError;
    @BindView(R.id.error_message)
    public TextView tvErrorMessage;
    /**
     * Its refreshing state changes only through setRetryVisibleAndRefresh, which posts
     * SwipeRefreshTask. swipeRefreshParams keeps its layout params for later ABOVE rules.
     */
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.bottom_sheet_layout)
    public CoordinatorLayout clBottom;
    @BindView(R.id.bottomsheet)
    public View persistentBottomSheet;
    /**
     * Retry bar. Its tag records which load failed: retryLoad re-fetches the conversation unless
     * the tag is "message_laoding_failed" or missing.
     */
    @BindView(R.id.retry)
    public TextView tvRetry;
    @BindView(R.id.floatingDateTextView)
    public TextView tvFloatingDate;
    /**
     * Preview of the message being quoted. showQuotedMessage fills it. It is hidden when the quote
     * is cancelled, when showLoadMore runs, or when refresh opens the search field.
     */
    @BindView(R.id.quoteView)
    public RelativeLayout rlQuoteView;
    @BindView(R.id.quoteHeader)
    public TextView tvQuoteTitle;
    @BindView(R.id.quoteDescription)
    public TextView tvQuoteDescription;
    @BindView(R.id.quoteImage)
    public ImageView ivQuoteImage;
    @BindView(R.id.cancelQuote)
    public ImageView ivQuoteCancel;
    @BindView(R.id.gif_sticker_suggestion_divider)
    public View gifStickerSuggestionDivider;
    @BindView(R.id.sticker_gif_suggestion_recycler_view)
    public RecyclerView gifStickerRecyclerView;
    @BindView(R.id.member_suggestion_divider)
    public View memberSuggestionDivider;
    @BindView(R.id.member_suggestion_recycler_view)
    public RecyclerView memberSuggestionRecyclerView;
    /**
     * Search field that refresh() shows in place of the message field, together with the
     * suggestion divider.
     */
    @BindView(R.id.searchEditText)
    public CustomEditText etSearch;
    @BindView(R.id.update_progress)
    public ProgressBar pbUpdate;
    /**
     * Action-mode items, set through the static setters. toggleMessageSelection changes their
     * visibility as the selection changes.
     */
    public MenuItem forwardMenuItem;
    public MenuItem deleteMenuItem;
    public MenuItem quoteMenuItem;
    public Conversation conversation;
    public ProgressDialog progressDialog;
    public ImageLoader imageLoader;
    public WrapContentLinearLayoutManager layoutManager;
    public MessageAdapter messageAdapter;
    public BottomSheetBehavior bottomSheetBehavior;
    public RelativeLayout.LayoutParams newMessageParams;
    public RelativeLayout.LayoutParams swipeRefreshParams;
    public ActionMode actionMode;
    public Menu actionMenu;
    public List<RichLinkTask> richLinkTasks = new ArrayList<>();
    public Map<Integer, Integer> positionMap = new ConcurrentHashMap<>();
    /**
     * Image paths from the media picker result (request 9). Each result replaces the list.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Rows shown by the adapter, handed to it in onCreate. Index 0 is the placeholder row added
     * there. Local rows with the ids unread_message_id and typing_indicator_message may also
     * appear; they are found by equality with probe messages built from those ids.
     */
    public ArrayList<Message> messages = new ArrayList<>();
    /**
     * Filled by collectPendingMessages with rows whose status is pending or failed, and returned
     * by getPendingMessages.
     */
    public ArrayList<Message> pendingMessages = new ArrayList<>();
    /**
     * Users other than senderId. updateMembers rebuilds the list and filterMentionCandidates
     * searches it.
     */
    public List<Object> mentionCandidates = new ArrayList<>();
    public List<String> memberIds = new ArrayList<>();
    /**
     * Colour from the intent, or a random opaque colour when the extra is 0. It is used for the
     * initials avatar and passed on to the profile and group screens.
     */
    public int profileColor;
    public int defaultAvatarRes;
    public int unreadCount;
    /**
     * Row to redraw once the write permission is granted. 0 means no row, since row 0 is the
     * placeholder.
     */
    public int pendingPermissionPosition = 0;
    /**
     * Set only by removeMessageAt and read through getLastRemovedIndex.
     */
    public int lastRemovedIndex = 0;
    public PersonMentionAdapter mentionAdapter;
    public GifPopupController gifPopup;
    public GifPopupController stickerPopup;
    public AttachmentRecyclerViewAdapter attachmentAdapter;

    /**
     * Maps user id to display name for every member that has both. updateMembers rebuilds it, and
     * its size is the member count shown in a group subtitle.
     */
    public Map<String, String> chatMemberNames;
    public CacheManager cacheManager;
    public DialogHelper dialogHelper;
    public Context context;
    public User user;
    /**
     * A Conversation built from the chat id alone. It is made when only the id is known: from a
     * push, a cached id or the first sent message. Menu actions fall back to it while conversation
     * is null.
     */
    public Conversation cachedConversation;
    public String currentUserId;
    public String chatTitle;
    public String profileImage;
    /**
     * The other party's id from the intent. It is passed to presenter.openConversation and to the
     * user profile screen.
     */
    public String destinationId;
    /**
     * Taken from the sender extra, else the current user id. updateMembers leaves this id out of
     * the mention candidates.
     */
    public String senderId;
    public String chatId;
    public Message quotedMessage;
    public com.norrerex.uisdk.conversation.presenter.ConversationView presenter;
    /**
     * Feature switches read from the UI settings in onCreate, plus isGroup from the intent and
     * hasPlacesKey from manifest meta-data.
     */
    public boolean isGroup = false, isOnlineIndicatorEnabled, isUserOnline = false, isTypingIndicatorEnabled, isLastSeenEnabled, isQuoteEnabled, isForwardEnabled,
            isVoiceRecorderEnabled, isAttachmentEnabled, isMemberCountShown, hasPlacesKey;
    /**
     * Screen state. isChatActive and isBlocked come from applyConversationData and decide in
     * showInputDisabledReason whether input is shown, disabled or replaced by a message.
     * isChatReady also gates the options menu.
     */
    public boolean showLoadingBar = true, shouldAutoScroll = true, isMediaLoading = false, isChatActive = true, isBlocked = false,
            isUserDeleted = false, hasMoreMessages = false, isChatReady = false, isLoadedFromSendOption = false, isSelectionLocked = false,
            isBusy = false, hasUnreadMarker = false, isAllLoaded = false, isRedirectedFromPush = false, isStickerPanelShown = false;
    /**
     * pendingTitle is read and written only through the static accessors. pendingPermissionAction
     * names what runs when request 3 is granted.
     */
    public String lastSeen, pendingTitle = "", pendingPermissionAction;
    /**
     * The 1500 ms default is replaced in onCreate by the value from NorrerexUI. lastTypingTimeMs
     * holds the time of the latest keystroke.
     */
    public long typingIndicationTimeMs = 1500L, lastTypingTimeMs = 0L;
    /**
     * Posts typingStopRunnable typingIndicationTimeMs after each keystroke. onStop removes any
     * runs still pending.
     */
    public Handler typingHandler = new Handler();
    public Handler scrollHandler = new Handler();
    /**
     * Delay used by scheduleScrollToBottom. Each call cancels the earlier pending scroll.
     */
    public long scrollDelayMs = 800L;
    /**
     * Markdown state for the quote preview. styledText collects the output, styleBuffer holds the
     * open run with its opening marker, and pendingStyleChar is the open marker or null.
     * showQuotedMessage replaces both builders before each render.
     */
    public SpannableStringBuilder styledText;
    public StringBuilder styleBuffer;
    public Character pendingStyleChar = null;
    /**
     * When set, the next onResume hides the delete item, ends action mode and then clears the
     * flag.
     */
    public boolean shouldResetActionMode = false;
    /**
     * Created once per activity and reused, so removeCallbacks can cancel earlier posts of the
     * same runnable object.
     */
    public ActionMode.Callback actionModeCallback = new MultiSelectActionModeCallback(this);
    public Runnable scrollToBottomRunnable = new ScrollToBottomRunnable(this);
    public Runnable typingStopRunnable = new TypingStopTask(this);
    /**
     * The floating date label over the list. floatingDateText is the text shown, and
     * hideFloatingDateTask hides the label floatingDateDelayMs after the latest updateFloatingDate.
     */
    public Handler floatingDateHandler = new Handler();
    public Runnable hideFloatingDateTask = new HideFloatingDateTask(this);
    public String floatingDateText = "";
    public boolean floatingDateVisible = false;
    public long floatingDateDelayMs = 1500L;

    // Accessors used by the listener and task classes of this screen.

    public static int getUnreadCount(ConversationActivity activity) {
        return activity.unreadCount;
    }

    /**
     * Post-increment: returns the count before adding one. For example, 4 is returned and the
     * field becomes 5.
     */
    public static int incrementUnreadCount(ConversationActivity activity) {
        return activity.unreadCount++;
    }

    /**
     * Setters return the value they store, so a caller can assign and use it in one expression.
     */
    public static int setUnreadCount(ConversationActivity activity, int count) {
        activity.unreadCount = count;
        return count;
    }

    public static MenuItem getDeleteMenuItem(ConversationActivity activity) {
        return activity.deleteMenuItem;
    }

    public static MenuItem setDeleteMenuItem(ConversationActivity activity, MenuItem item) {
        activity.deleteMenuItem = item;
        return item;
    }

    public static MenuItem getForwardMenuItem(ConversationActivity activity) {
        return activity.forwardMenuItem;
    }

    public static MenuItem setForwardMenuItem(ConversationActivity activity, MenuItem item) {
        activity.forwardMenuItem = item;
        return item;
    }

    public static MenuItem getQuoteMenuItem(ConversationActivity activity) {
        return activity.quoteMenuItem;
    }

    public static MenuItem setQuoteMenuItem(ConversationActivity activity, MenuItem item) {
        activity.quoteMenuItem = item;
        return item;
    }

    public static List getMemberIds(ConversationActivity activity) {
        return activity.memberIds;
    }

    public static GifPopupController getGifPopup(ConversationActivity activity) {
        return activity.gifPopup;
    }

    public static Context getActivityContext(ConversationActivity activity) {
        return activity.context;
    }

    public static Message getQuotedMessage(ConversationActivity activity) {
        return activity.quotedMessage;
    }

    public static Message setQuotedMessage(ConversationActivity activity, Message message) {
        activity.quotedMessage = message;
        return message;
    }

    public static BottomSheetBehavior getBottomSheetBehavior(ConversationActivity activity) {
        return activity.bottomSheetBehavior;
    }

    /**
     * The call* methods expose this class's private methods to the helper classes.
     */
    public static void callOpenLocationPicker(ConversationActivity activity) {
        activity.openLocationPicker();
    }

    public static String getPendingTitle(ConversationActivity activity) {
        return activity.pendingTitle;
    }

    public static String setPendingTitle(ConversationActivity activity, String title) {
        activity.pendingTitle = title;
        return title;
    }

    public static boolean isMediaLoading(ConversationActivity activity) {
        return activity.isMediaLoading;
    }

    public static boolean setMediaLoading(ConversationActivity activity, boolean value) {
        activity.isMediaLoading = value;
        return value;
    }

    public static boolean isShowLoadingBar(ConversationActivity activity) {
        return activity.showLoadingBar;
    }

    public static boolean setShowLoadingBar(ConversationActivity activity, boolean value) {
        activity.showLoadingBar = value;
        return value;
    }

    public static void callScrollAndUpdatePosition(ConversationActivity activity) {
        activity.scrollAndUpdatePosition();
    }

    public static boolean isShouldAutoScroll(ConversationActivity activity) {
        return activity.shouldAutoScroll;
    }

    public static boolean setShouldAutoScroll(ConversationActivity activity, boolean value) {
        activity.shouldAutoScroll = value;
        return value;
    }

    public static Runnable getScrollToBottomRunnable(ConversationActivity activity) {
        return activity.scrollToBottomRunnable;
    }

    public static com.norrerex.uisdk.conversation.presenter.ConversationView getPresenter(ConversationActivity activity) {
        return activity.presenter;
    }

    public static Handler getScrollHandler(ConversationActivity activity) {
        return activity.scrollHandler;
    }

    public static void callShowInputDisabledReason(ConversationActivity activity) {
        activity.showInputDisabledReason();
    }

    public static boolean isBusy(ConversationActivity activity) {
        return activity.isBusy;
    }

    public static boolean setBusy(ConversationActivity activity, boolean value) {
        activity.isBusy = value;
        return value;
    }

    public static void callCollectPendingMessages(ConversationActivity activity) {
        activity.collectPendingMessages();
    }

    public static Menu getActionMenu(ConversationActivity activity) {
        return activity.actionMenu;
    }

    public static Menu setActionMenu(ConversationActivity activity, Menu menu) {
        activity.actionMenu = menu;
        return menu;
    }

    public static void callShowDeleteMessagesDialog(ConversationActivity activity) {
        activity.showDeleteMessagesDialog();
    }

    public static void callClearSelection(ConversationActivity activity) {
        activity.clearSelection();
    }

    public static long getLastTypingTimeMs(ConversationActivity activity) {
        return activity.lastTypingTimeMs;
    }

    public static long getTypingIndicationTimeMs(ConversationActivity activity) {
        return activity.typingIndicationTimeMs;
    }

    public static ActionMode getActionMode(ConversationActivity activity) {
        return activity.actionMode;
    }

    public static ActionMode setActionMode(ConversationActivity activity, ActionMode mode) {
        activity.actionMode = mode;
        return mode;
    }

    public static String getProfileImage(ConversationActivity activity) {
        return activity.profileImage;
    }

    public static String setProfileImage(ConversationActivity activity, String image) {
        activity.profileImage = image;
        return image;
    }

    public static String setChatTitle(ConversationActivity activity, String title) {
        activity.chatTitle = title;
        return title;
    }

    public static ArrayList<Message> getMessageList(ConversationActivity activity) {
        return activity.messages;
    }

    public static void callUpdateUserPresence(ConversationActivity activity, User user) {
        activity.updateUserPresence(user);
    }

    public static void callUpdateSubtitle(ConversationActivity activity, boolean isTitleCentered) {
        activity.updateSubtitle(isTitleCentered);
    }

    public static void callTranslateVisibleItems(ConversationActivity activity, boolean translate, float dx) {
        activity.translateVisibleItems(translate, dx);
    }

    public static void callSetRetryVisibleAndRefresh(ConversationActivity activity, boolean shouldRefresh,
                                                     boolean makeVisible) {
        activity.setRetryVisibleAndRefresh(shouldRefresh, makeVisible);
    }

    public static void callScheduleScrollToBottom(ConversationActivity activity) {
        activity.scheduleScrollToBottom();
    }

    public static void callLayoutAbove(ConversationActivity activity, int viewId) {
        activity.layoutAbove(viewId);
    }

    public static void callShowQuotedMessage(ConversationActivity activity, Message message) {
        activity.showQuotedMessage(message);
    }

    public static void callSetShimmerVisible(ConversationActivity activity, boolean isVisible) {
        activity.setShimmerVisible(isVisible);
    }

    public static Map<Integer, Integer> getPositionMap(ConversationActivity activity) {
        return activity.positionMap;
    }

    public static WrapContentLinearLayoutManager getLayoutManager(ConversationActivity activity) {
        return activity.layoutManager;
    }

    public static void callLoadProfileImage(ConversationActivity activity, String profileImage) {
        activity.loadProfileImage(profileImage);
    }

    public static boolean getHasMoreMessages(ConversationActivity activity) {
        return activity.hasMoreMessages;
    }

    public static boolean setHasMoreMessages(ConversationActivity activity, boolean value) {
        activity.hasMoreMessages = value;
        return value;
    }

    public static User getUser(ConversationActivity activity) {
        return activity.user;
    }

    public static void callShowRetryState(ConversationActivity activity, String tag) {
        activity.showRetryState(tag);
    }

    public static void callSetHeaderClickable(ConversationActivity activity, boolean clickable) {
        activity.setHeaderClickable(clickable);
    }

    public static void callApplyConversationData(ConversationActivity activity) {
        activity.applyConversationData();
    }

    public static boolean isAllLoaded(ConversationActivity activity) {
        return activity.isAllLoaded;
    }

    public static boolean setAllLoaded(ConversationActivity activity, boolean value) {
        activity.isAllLoaded = value;
        return value;
    }

    public static String setPendingPermissionAction(ConversationActivity activity, String action) {
        activity.pendingPermissionAction = action;
        return action;
    }

    public static void callRetryLoad(ConversationActivity activity, boolean showProgress) {
        activity.retryLoad(showProgress);
    }

    public static void callUpdateTitle(ConversationActivity activity) {
        activity.updateTitle();
    }

    public static boolean setStickerPanelShown(ConversationActivity activity, boolean value) {
        activity.isStickerPanelShown = value;
        return value;
    }

    public static void callRefreshTypingIndicator(ConversationActivity activity) {
        activity.refreshTypingIndicator();
    }

    public static void callShowNoMessagesView(ConversationActivity activity) {
        activity.showNoMessagesView();
    }

    public static void callHideTypingIndicator(ConversationActivity activity) {
        activity.hideTypingIndicator();
    }

    public static boolean setChatReady(ConversationActivity activity, boolean value) {
        activity.isChatReady = value;
        return value;
    }

    public static int getLastRemovedIndex(ConversationActivity activity) {
        return activity.lastRemovedIndex;
    }

    public static void callShowTypingState(ConversationActivity activity) {
        activity.showTypingState();
    }

    public static boolean setShouldResetActionMode(ConversationActivity activity, boolean value) {
        activity.shouldResetActionMode = value;
        return value;
    }

    public static ActionMode.Callback getActionModeCallback(ConversationActivity activity) {
        return activity.actionModeCallback;
    }

    public static ProgressDialog getProgressDialog(ConversationActivity activity) {
        return activity.progressDialog;
    }

    public static boolean isUserDeleted(ConversationActivity activity) {
        return activity.isUserDeleted;
    }

    public static void callRefreshOnUiThread(ConversationActivity activity) {
        activity.refreshOnUiThread();
    }

    public static void callCacheMessages(ConversationActivity activity) {
        activity.cacheMessages();
    }

    public static void callHideLoadMoreProgress(ConversationActivity activity) {
        activity.hideLoadMoreProgress();
    }

    public static boolean isGroup(ConversationActivity activity) {
        return activity.isGroup;
    }

    public static String getCurrentUserId(ConversationActivity activity) {
        return activity.currentUserId;
    }

    public static MessageAdapter getMessageAdapter(ConversationActivity activity) {
        return activity.messageAdapter;
    }

    public static Map getChatMemberNames(ConversationActivity activity) {
        return activity.chatMemberNames;
    }

    public static String getSenderId(ConversationActivity activity) {
        return activity.senderId;
    }

    public static User setChatUser(ConversationActivity activity, User user) {
        activity.user = user;
        return user;
    }

    public static boolean isFloatingDateVisible(ConversationActivity activity) {
        return activity.floatingDateVisible;
    }

    public static boolean setFloatingDateVisible(ConversationActivity activity, boolean value) {
        activity.floatingDateVisible = value;
        return value;
    }

    public static String getFloatingDateText(ConversationActivity activity) {
        return activity.floatingDateText;
    }

    public static String setFloatingDate(ConversationActivity activity, String text) {
        activity.floatingDateText = text;
        return text;
    }

    public static Handler getFloatingDateHandler(ConversationActivity activity) {
        return activity.floatingDateHandler;
    }

    public static Runnable getHideFloatingDateTask(ConversationActivity activity) {
        return activity.hideFloatingDateTask;
    }

    public static void updateFloatingDate(ConversationActivity activity) {
        activity.updateFloatingDate();
    }

    /**
     * Copies the stored call-resolution settings into the user before the video call starts. A
     * missing height or width gives -1 and a missing configuration gives null.
     */
    @OnClick(R.id.video_call_icon)
    public void onVideoCallClick() {
        user.setConfiguration(getVideoResolution());
        user.setVideo_resolution_height(getVideoHeight());
        user.setVideo_resolution_width(getVideoWidth());
        GlobalFunctionsUtil.startVoiceVideoCall("video", user);
    }

    @OnClick(R.id.voice_call_icon)
    public void onVoiceCallClick() {
        GlobalFunctionsUtil.startVoiceVideoCall("voice", user);
    }

    /**
     * Checks in this order. A blocked one-to-one chat shows the can-not-reply text. An active,
     * ready chat whose user is not deleted gets input. Any other active chat keeps the input row
     * but disables it. An inactive chat shows the left-group or blocked text. For example, a group
     * the user left has isChatActive false and reaches the last branch.
     */
    private void showInputDisabledReason() {
        if (!isGroup && isBlocked) {
            GlobalFunctionsUtil.hideKeyboard(context);
            showBlockedMessage(context.getResources().getString(R.string.pm_user_can_not_reply));
        } else if (isChatActive && isChatReady && !isUserDeleted) {
            enableInput();
        } else if (isChatActive) {
            disableInput();
        } else {
            GlobalFunctionsUtil.hideKeyboard(context);
            String message = isGroup ? context.getResources().getString(R.string.pm_left_group_message) :
                    context.getResources().getString(R.string.pm_blocked_message);
            showBlockedMessage(message);
        }
    }

    /**
     * Order matters. Views are bound first, and feature flags are read before setupViews uses
     * them. The adapter with its placeholder row exists before applyConversationData runs.
     * Listeners and the attachment sheet come last, once the list and flags are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_conversation);
        // Binds the @BindView fields; every later step reads them.
        ButterKnife.bind(this);
        context = this;
        // Must be set before setupViews, which adds the mention tokenizer only for groups.
        isGroup = getIntent().getBooleanExtra("isGroup", false);

        NorrerexUI norrerexUI = NorrerexUI.getInstance();
        isOnlineIndicatorEnabled = norrerexUI.isEnableUserOnlineIndicator();
        isTypingIndicatorEnabled = norrerexUI.isShowTypingIndicator();
        isLastSeenEnabled = norrerexUI.isEnableUserLastSeen();
        isQuoteEnabled = norrerexUI.isEnableQuoteMessage();
        isForwardEnabled = norrerexUI.isEnableForward();
        isVoiceRecorderEnabled = norrerexUI.isEnableVoiceRecorder();
        isAttachmentEnabled = norrerexUI.isEnableMessageAttachment();
        isMemberCountShown = norrerexUI.isShowGroupMembersCountInHeader();
        typingIndicationTimeMs = norrerexUI.getTypingIndicationTimeMS();
        // A non-empty geo API key in manifest meta-data turns on the location option in
        // setupAttachmentOptions.
        String placesKey = GlobalFunctionsUtil.getMetaDataString(context, "com.google.android.geo.API_KEY");
        hasPlacesKey = placesKey != null && !placesKey.isEmpty();

        // Runs before the adapter exists, and needs the feature flags read above.
        setupViews();

        chatMemberNames = new HashMap<>();
        Norrerex norrerex = Norrerex.getInstance();
        NorrerexUtils norrerexUtils = NorrerexUtils.getInstance();

        imageLoader = new ImageLoader(getApplicationContext());
        dialogHelper = new DialogHelper(context, true);
        currentUserId = norrerex.getCurrentUserId();
        cacheManager = norrerexUtils.getCacheManagerInstance();
        // ListController turns touches on list rows into ConversationItemListener callbacks.
        ListController listController = new ListController(messageRecyclerView, new ConversationItemListener(this));
        messageRecyclerView.addOnItemTouchListener(listController);
        presenter = new ConversationPresenter(this);

        // Defaults to empty, so later checks treat a missing extra the same as no chat yet.
        chatId = "";
        if (getIntent().hasExtra("chatId")) {
            chatId = getIntent().getStringExtra("chatId");
        }
        // Passes isGroup to the presenter's setLoadingMore.
        presenter.setLoadingMore(isGroup);

        defaultAvatarRes = isGroup ? R.drawable.pm_group_default_image : R.drawable.pm_person_image_empty;
        conversation = (Conversation) getIntent().getParcelableExtra("conversation_model");
        user = (User) getIntent().getParcelableExtra("user_model");
        profileColor = getIntent().getIntExtra("profile_color", 0);

        // Set a random color if default color is not passed through intent
        if (profileColor == 0) {
            Random rnd = new Random();
            // Each colour channel is 0 to 255 and alpha is 255, so the colour is opaque. It only
            // replaces the extra when that was 0 or absent.
            profileColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        }

        isLoadedFromSendOption = getIntent().getBooleanExtra("is_loaded_from_send_message_option", false);
        isRedirectedFromPush = getIntent().getBooleanExtra("is_redirected_from_push_notification", false);
        String chatRoomTitle = getIntent().getStringExtra("chat_room_title");
        // A push-opened screen with a title shows the title at once, capitalised word by word for
        // one-to-one chats. It also makes a placeholder conversation from the id, so the menu can
        // offer chat actions before the full conversation arrives.
        if (chatId != null && isRedirectedFromPush && (chatRoomTitle != null && !chatRoomTitle.isEmpty())) {
            chatRoomTitle = isGroup ? chatRoomTitle :
                    GlobalFunctionsUtil.capitalizeWords(chatRoomTitle);
            tvTitle.setText(DateUtils.formatTitle(chatRoomTitle));
            cachedConversation = new Conversation(chatId);
        }

        senderId = getIntent().hasExtra("sender") ? getIntent().getStringExtra("sender") : currentUserId;
        destinationId = getIntent().getStringExtra("destination");
        // Passes destinationId to presenter.showConversation.
        presenter.showConversation(destinationId);

        presenter.setSendEnabled(isRedirectedFromPush);
        // When the intent carries a group image path, the image is copied off the main thread; see
        // uploadGroupImage.
        uploadGroupImage(getIntent().getStringExtra("group_image_upload"));

        messageAdapter = new MessageAdapter(context, senderId, isGroup, LayoutInflater.from(this),
                new MediaPlaybackListener(this), new AttachmentRetryListener(this), new ConversationEventHandler(this),
                new GifPositionTracker(this), new ScrollToMessageHandler(this), new MessageQuoteListener(this),
                new MissedCallHandler(this), conversation);

        // Row 0 is a placeholder message. hideLoadMoreProgress toggles its progress bar, and
        // message counts treat real messages as starting after it.
        messages.add(new Message(false));
        messageAdapter.setMessages(messages);
        messageRecyclerView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        // The mention adapter starts with no items; showSuggestions fills it per query.
        mentionAdapter = new PersonMentionAdapter(context, new ArrayList<>(), new MentionSelectListener(this));
        memberSuggestionRecyclerView.setAdapter(mentionAdapter);

        // A one-to-one chat opened with only a user looks up the chat id cached for that user. A
        // hit also creates cachedConversation.
        if (user != null && !isGroup && (chatId == null || chatId.isEmpty())) {
            chatId = getCachedChatId();
        }
        // Passes the chat id, which may be empty, to presenter.showError.
        presenter.showError(chatId);

        // Runs even without an id. With no conversation and no user this falls through to the
        // presenter's conversation fetch (hideProgress).
        applyConversationData();
        Logcat.d(ConversationActivity.class, " conversationId: " + chatId);
        // With a chat id, the screen marks the chat as opened, records it as the current room,
        // starts the cached message load and fetches the conversation if needed. Without an id,
        // these steps wait until addMessage or openConversation supplies one.
        if (chatId != null && !chatId.isEmpty()) {
            norrerexUtils.onConversationClicked(chatId);
            cacheManager.putAsync("current_chat_room_id" + currentUserId, chatId, String.class, null);
            loadCachedMessages();
            loadConversationIfNeeded();
        }

        // Scroll and layout listeners are added after the adapter is set.
        setupScrollListener();
        setupLayoutListener();
        setupAttachmentSheet();
        // Zero resources turn off the open transition.
        overridePendingTransition(0, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu clears this menu and builds its own items each time the menu is
        // shown.
        getMenuInflater().inflate(R.menu.pm_menu_default_items, menu);
        return true;
    }


    /**
     * Clears the current room id, passes "0" to presenter.showUnreadCount and calls
     * presenter.showProgress. It also dismisses both popups so they are not left attached to a
     * destroyed window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isResumed = false;
        // The current-room entry is emptied on pause, stop, back and destroy, and set again on
        // create and resume.
        cacheManager.putAsync("current_chat_room_id" + currentUserId, "", String.class, null);
        presenter.showUnreadCount("0");
        presenter.showProgress();

        if (gifPopup != null) {
            gifPopup.dismiss();
        }
        if (stickerPopup != null) {
            stickerPopup.dismiss();
        }
    }


    /**
     * Item ids 1 to 6 are the ones added in onPrepareOptionsMenu. Block or unblock follows
     * isChatActive. Delete, clear, mute and unmute use the full conversation if it is loaded, else
     * cachedConversation. All actions run through dialogHelper, and the call then goes to the
     * super method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        GlobalFunctionsUtil.hideKeyboard(context);
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case 1:
                if (isChatActive) {
                    dialogHelper.performAction("block", conversation,
                            user);
                } else {
                    dialogHelper.performAction("unblock", conversation,
                            user);
                }
                break;
            case 2:
                openProfileOrGroup();
                break;
            case 3:
                dialogHelper.performAction("delete_chat", conversation == null ?
                        cachedConversation : conversation, user);
                break;
            case 4:
                dialogHelper.performAction("clear_chat", conversation == null ?
                        cachedConversation : conversation, user);
                break;
            case 5:
                dialogHelper.performAction("mute", conversation == null ?
                        cachedConversation : conversation, user);
                break;
            case 6:
                dialogHelper.performAction("unmute", conversation == null ?
                        cachedConversation : conversation, user);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        cacheManager.putAsync("current_chat_room_id" + currentUserId, "", String.class, null);
        pauseMediaPlayback();
    }


    /**
     * Rebuilds the menu every time and shows nothing until isChatReady. A one-to-one chat whose
     * user is not deleted gets block or unblock plus view profile; an active group gets only view
     * profile. Delete and clear need a chat id and some conversation object. Mute or unmute needs
     * the full conversation, active, with the user not deleted, and offers the opposite of the
     * current mute state. menuLevel rises between adds, so each item gets its own group id.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (isChatReady) {
            int menuLevel = 0;
            if (!isGroup && !isUserDeleted) {
                menu.add(menuLevel, 1, 0, isChatActive ?
                        context.getResources().getString(R.string.pm_block_user) :
                        context.getResources().getString(R.string.pm_unblock));
                menuLevel += 1;
                menu.add(menuLevel, 2, 0,
                        context.getResources().getString(R.string.pm_view_profile));
            } else if (isGroup && isChatActive) {
                menuLevel += 1;
                menu.add(menuLevel, 2, 0, context.getResources().getString(R.string.pm_view_profile));
            }

            if (chatId != null && !chatId.isEmpty() && (conversation != null || cachedConversation != null)) {
                menuLevel += 1;
                menu.add(menuLevel, 3, 0, context.getResources().getString(R.string.pm_delete_conversation));
                menuLevel += 1;
                menu.add(menuLevel, 4, 0, context.getResources().getString(R.string.pm_clear_conversation));

                if (conversation != null && isChatActive && !isUserDeleted) {
                    menuLevel += 1;
                    if (conversation.getMute()) {
                        menu.add(menuLevel, 6, 0, context.getResources().getString(R.string.pm_unmute_conversation));
                    } else {
                        menu.add(menuLevel, 5, 0, context.getResources().getString(R.string.pm_mute_conversation));
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Request codes are 3 for storage, 20 for fine location and 69 for record audio. A grant
     * resumes the waiting action. A denial shows a rationale dialog when the platform says one
     * should be shown, else a snackbar that leads to settings. For code 3 the action comes from
     * pendingPermissionAction; code 69 always reopens the voice recorder.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        String permission;
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (pendingPermissionAction) {
                        case "image_video":
                            MediaPickerLauncher.launchImagesVideosPicker(context, 1, false, 10, false);
                            break;
                        case "audio":
                            MediaPickerLauncher.launchAudioPicker(context);
                            break;
                        case "write_permission":
                            // Row 0 is the placeholder, so 0 means no row is waiting for a redraw.
                            if (pendingPermissionPosition != 0) {
                                messageAdapter.notifyItemChanged(pendingPermissionPosition);
                            }
                            break;
                        case "mic_record_storage":
                            // This action is set only when audio was already granted, so with
                            // storage now granted toggleVoiceRecorder opens the recorder.
                            toggleVoiceRecorder();
                            break;
                    }
                } else {
                    // Every denial under code 3 is handled as the storage permission, whatever
                    // action was waiting.
                    permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        dialogHelper.showPermissionRationale(permission, 3);
                    } else {
                        SnackbarUtils.showPermissionSettingsSnackbar(this, messageRecyclerView, 3);
                    }
                }
                return;
            case 20:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openLocationPicker();
                } else {
                    permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        dialogHelper.showPermissionRationale(permission, 20);
                    } else {
                        SnackbarUtils.showPermissionSettingsSnackbar(this, messageRecyclerView, 20);
                    }
                }
                return;
            case 69:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleVoiceRecorder();
                } else {
                    permission = android.Manifest.permission.RECORD_AUDIO;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        dialogHelper.showPermissionRationale(permission, 69);
                    } else {
                        SnackbarUtils.showPermissionSettingsSnackbar(this, messageRecyclerView, 69);
                    }
                }
                break;
        }
    }


    /**
     * Records this chat as the current room, restores a saved draft for this chat id into the
     * field, and ends action mode when shouldResetActionMode is set. An expanded attachment sheet
     * hides the keyboard so both do not show at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (bottomSheetBehavior != null &&
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            GlobalFunctionsUtil.hideKeyboard(context);
        }
        // chatId is the current room again while this screen is in front.
        cacheManager.putAsync("current_chat_room_id" + currentUserId, chatId, String.class, null);
        if (RecentConversationListFragment.conversationCallbacks.size() > 0 &&
                RecentConversationListFragment.conversationCallbacks.containsKey(chatId)) {
            final ChannelInfo info = RecentConversationListFragment.conversationCallbacks.get(chatId);
            // saveDraftMessage keeps the draft text in the ChannelInfo title, keyed by chat id.
            etMessage.setText(info.getTitle());
        }
        if (shouldResetActionMode) {
            if (deleteMenuItem != null) {
                deleteMenuItem.setVisible(false);
            }

            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }

            shouldResetActionMode = false;
        }
    }


    /**
     * Also removes pending typing-stop runs, so none fires while the screen is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
        cacheManager.putAsync("current_chat_room_id" + currentUserId, "", String.class, null);
        pauseMediaPlayback();
        if (typingHandler != null) {
            typingHandler.removeCallbacks(typingStopRunnable);
        }
    }


    /**
     * super.onBackPressed finishes the screen first, but the rest still runs. It saves or drops
     * the draft, clears the shared selection, and cancels callbacks registered in
     * MessageAdapter.pendingCallbacks. It also pauses and releases every media player whose row
     * index is still within the list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isSelectionMode = false;
        saveDraftMessage();
        GlobalFunctionsUtil.hideKeyboard(context);
        cacheManager.putAsync("current_chat_room_id" + currentUserId, "", String.class, null);
        MessageAdapter.sharedMessages.clear();
        // A push-opened screen also calls presenter.clearInput.
        if (isRedirectedFromPush) {
            presenter.clearInput();
        }
        Map<Handler, Runnable> pendingCallbacks = MessageAdapter.pendingCallbacks;
        if (pendingCallbacks != null && pendingCallbacks.size() != 0) {
            for (Handler handler : MessageAdapter.pendingCallbacks.keySet()) {
                handler.removeCallbacks(MessageAdapter.pendingCallbacks.get(handler));
            }
        }
        if (messageAdapter.getMediaPlayers().size() > 0) {
            for (Map.Entry<Integer, MediaPlayer> entry : messageAdapter.getMediaPlayers().entrySet()) {
                int position = entry.getKey();
                if (position >= 0 && position < messages.size()) {
                    Message message = messages.get(position);
                    MediaPlayer player = entry.getValue();
                    if (player != null) {
                        if (message.isMusicLoaded() && message.isSongPlaying() && player.isPlaying()) {
                            player.pause();
                        }
                        player.release();
                    }
                }
            }
        }
    }


    /**
     * One handler for the send button, attachment button, header, quote cancel, new-message chip
     * and typing chip. The send button's tag, set by setSendButtonMode, decides between sending
     * text and opening the voice recorder.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sendButton) {
            if (view.getTag().equals("type_message")) {
                // Whitespace-only text is not sent. The untrimmed text is sent, with mention spans
                // only in groups, and the field is then cleared.
                if (etMessage.getText() != null && !etMessage.getText().toString().trim().isEmpty()) {
                    List<MentionSpan> mentionSpans = etMessage.getMentionsText().getMentions();
                    presenter.sendMediaMessage(etMessage.getText().toString(), "text",
                            null, null,
                            isGroup ? mentionSpans : null);
                    etMessage.setText("");
                }
            } else {
                etMessage.requestFocus();
                toggleVoiceRecorder();
            }
        } else if (view.getId() == R.id.attachmentButton) {
            openAttachmentSheet();
        } else if (view.getId() != R.id.newMessageUi && view.getId() != R.id.typing_indicator) {
            if (view.getId() == R.id.headerView && (!isGroup || isChatActive)) {
                openProfileOrGroup();
            } else if (view.getId() == R.id.cancelQuote) {
                rlQuoteView.setVisibility(View.GONE);
                quotedMessage = null;
            }
        } else {
            // Both chips hide, jump to the last row, and schedule one more scroll after
            // scrollDelayMs.
            rlNewMessage.setVisibility(View.GONE);
            typingIndicator.setVisibility(View.GONE);
            messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            scheduleScrollToBottom();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * While the field has text, the button shows send (when the recorder is enabled),
     * presenter.showUnreadCount gets "1", the keystroke time is stored and typingStopRunnable is
     * posted typingIndicationTimeMs later. An empty field switches the button back to the mic and
     * sends "0".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            if (isVoiceRecorderEnabled) {
                setSendButtonMode(true);
            }
            presenter.showUnreadCount("1");
            lastTypingTimeMs = System.currentTimeMillis();
            typingHandler.postDelayed(typingStopRunnable, typingIndicationTimeMs);
        } else {
            if (isVoiceRecorderEnabled) {
                setSendButtonMode(false);
            }
            presenter.showUnreadCount("0");
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * Clears any quote and tells the adapter about the change. A known chat id gets an insertion
     * notice for the last row; otherwise the whole list refreshes. It then caches the list, drops
     * the unread marker, scrolls to the end and hides the error view and progress.
     */
    @Override
    public void showLoadMore() {

        quotedMessage = null;
        rlQuoteView.setVisibility(View.GONE);

        if (chatId != null && !chatId.isEmpty()) {
            messageAdapter.notifyItemInserted(messages.size() - 1);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
        cacheMessages();
        removeUnreadMarker(false);
        messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);

        showTypingState();
    }


    @Override
    public boolean isGroupChat() {
        return isGroup;
    }


    /**
     * Stores in isAllLoaded whether every page is loaded.
     */
    @Override
    public void setLastItem(boolean reached) {
        isAllLoaded = reached;
    }


    @Override
    public Map<String, String> getUserMap() {
        return chatMemberNames;
    }


    @Override
    public void refreshList() {
        runOnUiThread(new HideActionModeTask(this));
    }


    /**
     * Acts only while the chat has no id. The first message's conversation id becomes chatId, is
     * passed to the presenter and cached, and a placeholder conversation lets
     * invalidateOptionsMenu show delete and clear. Later messages leave these fields alone.
     */
    @Override
    public void addMessage(Message message) {
        if (chatId == null || chatId.isEmpty()) {
            chatId = message.getConversationId();
            presenter.showError(chatId);
            cacheChatId();
            cachedConversation = new Conversation(chatId);
            invalidateOptionsMenu();
            presenter.hideProgress();
        }
    }


    @Override
    public void notifyDataChanged() {
        runOnUiThread(new RefreshStatusTask(this));
    }


    /**
     * Uses only the index: ItemChangedTask is posted to the list's queue.
     */
    @Override
    public void updateMessageAt(int index, Message message) {
        messageRecyclerView.post(new ItemChangedTask(this, index));
    }


    /**
     * Marks that an unread-marker row is present, so removeUnreadMarker(false) looks for it.
     */
    @Override
    public void resetState() {
        hasUnreadMarker = true;
    }


    /**
     * Returns the message being quoted, or null when there is none.
     */
    @Override
    public Message getLastMessage() {
        return quotedMessage;
    }


    /**
     * Stores the user first; LoadProfileHeaderTask then runs on the UI thread and reads it.
     */
    @Override
    public void showUserProfile(User user) {
        this.user = user;
        runOnUiThread(new LoadProfileHeaderTask(this));
    }


    /**
     * Only records the index for getLastRemovedIndex; the list itself is not changed here.
     */
    @Override
    public void removeMessageAt(int index) {
        lastRemovedIndex = index;
    }


    /**
     * Hands the matches to the mention adapter and swaps it in with its existing views removed, so
     * old rows are rebound. The suggestion list shows only when there is at least one match.
     */
    public void showSuggestions(@NonNull MentionSuggestions mentionSuggestions,
                                @NonNull String bucket) {
        List<?> suggestions = mentionSuggestions.getSuggestions();
        mentionAdapter.setItems(mentionSuggestions.getSuggestions());
        memberSuggestionRecyclerView.swapAdapter(mentionAdapter, true);
        setMemberSuggestionsVisible(suggestions != null && suggestions.size() > 0);
    }


    @Override
    public void dismissDialog() {
        messageAdapter.notifyDataSetChanged();
    }


    @Override
    public void setMemberSuggestionsVisible(boolean isVisible) {
        if (isVisible) {
            memberSuggestionDivider.setVisibility(View.VISIBLE);
            memberSuggestionRecyclerView.setVisibility(View.VISIBLE);
        } else {
            hideMemberSuggestions();
        }
    }


    @Override
    public void showProgress() {
        hideLoadMoreProgress();
    }


    /**
     * Stickers and GIFs use the same send call, with the sub-type taken from the media.
     */
    @Override
    public void onGifSelected(Media media) {
        String subType = media.getIsSticker() ? "sticker" : "gif";
        presenter.sendMediaMessage(null, subType, media, null, null);
    }


    /**
     * Treats the text as the path of a recorded file and passes it to presenter.showFileAttachment
     * only when the file exists. Null, empty or missing paths are dropped.
     */
    @Override
    public void onTextSubmitted(String text) {
        Logcat.d(ConversationActivity.class, "onRecordAudio: " + text);
        if (text != null && !text.isEmpty()) {
            File voiceFile = new File(text);
            if (voiceFile.exists()) {
                presenter.showFileAttachment(text);
            }
        }
    }


    @Override
    public void addMessages(final List<Message> messages) {
        runOnUiThread(new PrependMessagesTask(this, messages));
    }


    /**
     * Takes the chat id from the stored conversation, caches it, reloads the list once on the UI
     * thread, and loads the conversation if the chat is not ready yet.
     */
    @Override
    public void openConversation(Conversation conversation) {
        chatId = this.conversation.getConversationId();
        cacheChatId();
        runOnUiThread(new ReloadMessagesOnceTask(this));

        if (!isChatReady) {
            loadConversationIfNeeded();
        }
    }


    /**
     * Edits the stored conversation in place. The member list loses the current user, matched
     * ignoring case. Block flags are cleared, the chat is marked chat-active and muted, the member
     * count comes from the argument, and active is set to false. The list then reloads later
     * through ReloadMessagesLaterTask.
     */
    @Override
    public void openConversationWithTitle(Conversation conversation, String title) {
        List<Member> list = new ArrayList<>();
        list.addAll(this.conversation.getMembersList());

        // Walks backwards, so removing an item does not shift the items still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUserId().equalsIgnoreCase(NorrerexPreferences.getCurrentUserId(context))) {
                list.remove(i);
            }
        }

        this.conversation.setBlockedByReceiver(false);
        this.conversation.setBlockedBySender(false);
        this.conversation.setChatActive(true);
        this.conversation.setChatMuted(true);
        this.conversation.setMemberCount(conversation.getMemberCount());
        this.conversation.setMembersList(list);
        this.conversation.setActive(false);

        runOnUiThread(new ReloadMessagesLaterTask(this));
    }


    /**
     * Request codes: 13 is a recorded audio path, 19 the place picker, 15 group details (result 15
     * closes this chat), 14 only reads the data, 101 runs the location check again, and 9 is the
     * media picker with image and video paths.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK && data != null) {
                    String audioPath = data.getStringExtra("audio_result");
                    if (audioPath != null) {
                        presenter.showFileAttachment(audioPath);
                    }
                }
                break;
            case 19:
                // The place is sent only when present. The log line runs either way and prints
                // "null" for a missing place.
                if (data != null) {
                    Place place = data.getParcelableExtra("place_model");
                    if (place != null) {
                        Location location = new Location(place.getLatitude(), place.getLongitude(),
                                place.getTitle(), place.getDescription());
                        presenter.sendMediaMessage(null, "location", null, location, null);
                    }
                    String placeString = String.valueOf(place);
                    Logcat.d(ConversationActivity.class, "Place: " + placeString);
                }
                break;
            case 15:
                if (resultCode == 15) {
                    // Group details returns 15 when this chat should close.
                    finish();
                }
                break;
            case 14:
                if (resultCode == RESULT_OK && data != null) {
                    data.getData();
                }
                break;
            case 101:
                // Runs openLocationPicker again, whatever the result code.
                openLocationPicker();
                break;
            case 9:
                // Images are copied one by one on the IO scheduler and handed to
                // FileUploadConsumer. Videos first get a thumbnail built and then go to
                // TextSendConsumer. Null or empty paths are skipped.
                if (resultCode == RESULT_OK) {
                    if (selectedPaths != null) {
                        selectedPaths.clear();
                    }

                    // The earlier list is cleared, then replaced by the new result.
                    selectedPaths = data.getStringArrayListExtra(
                            "select_result");

                    ArrayList<String> videoPathList = data.getStringArrayListExtra(
                            "video_result");

                    String mSelectPathString = String.valueOf(selectedPaths);
                    Logcat.d(ConversationActivity.class, "mSelectPath: " + mSelectPathString);
                    String videoPathListString = String.valueOf(videoPathList);
                    Logcat.d(ConversationActivity.class, "videoPathList: " + videoPathListString);

                    if (selectedPaths != null && !selectedPaths.isEmpty()) {
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            if (selectedPaths.get(i) != null && !selectedPaths.get(i).isEmpty()) {
                                // File names come from presenter.getUserName for images and from
                                // presenter.resolveName for videos.
                                String fileName = presenter.getUserName(selectedPaths.get(i));

                                final MediaFileSaver mediaFileSaver = new MediaFileSaver(this);
                                mediaFileSaver.setFileName(fileName)
                                        .buildDefaultPath()
                                        .saveAsync(new File(selectedPaths.get(i)))
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new FileUploadConsumer(this, mediaFileSaver),
                                                new ConversationErrorHandler(this));
                            }
                        }
                    }

                    if (videoPathList != null && !videoPathList.isEmpty()) {
                        for (int i = 0; i < videoPathList.size(); i++) {
                            if (videoPathList.get(i) != null && !videoPathList.get(i).isEmpty()) {
                                String fileName = presenter.resolveName(videoPathList.get(i));

                                final MediaFileSaver mediaFileSaver = new MediaFileSaver(this);
                                mediaFileSaver.setFileName(fileName)
                                        .setFilePath(videoPathList.get(i))
                                        .createThumbnailAsync(true, videoPathList.get(i))
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new TextSendConsumer(this, mediaFileSaver),
                                                new SubscriptionErrorConsumer(this));
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Queues the row on the UI thread, caches the list from the calling thread, then passes the
     * message to presenter.showMessageFailed.
     */
    @Override
    public void sendMessage(final Message message) {
        runOnUiThread(new AddMessageTask(this, message));
        cacheMessages();
        presenter.showMessageFailed(message);
    }


    /**
     * The list argument is not read; ConversationRefreshTask works on this activity's fields.
     */
    @Override
    public void setMessages(List<Message> messages) {
        runOnUiThread(new ConversationRefreshTask(this));
    }


    @Override
    public void showError(String message) {
        runOnUiThread(new LoadFailedTask2(this));
    }


    /**
     * Stores the response in both the activity and the adapter before the UI task runs, so rows
     * bound afterwards see it.
     */
    @Override
    public void showConversation(Conversation response) {
        conversation = response;
        messageAdapter.conversation = response;
        runOnUiThread(new ConversationLoadedTask(this));
    }


    /**
     * Only stores the conversation, for the message rows too; openConversation and the other
     * callers read it afterwards.
     */
    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        messageAdapter.conversation = conversation;
    }


    /**
     * Wraps the adapter's current list in one Message and stores it under chatId + currentUserId.
     * loadCachedMessages reads that key, and showEmptyState and showRetry overwrite it with null.
     */
    private void cacheMessages() {
        Message tempMessage = new Message(messageAdapter.getMessages());
        cacheManager.putAsync(chatId + currentUserId, tempMessage, Message.class, null);
    }


    /**
     * Keyed by "chatId" plus the chat id, while cacheChatId keys by "chatId" plus the other user's
     * id.
     */
    private void cacheConversation() {
        cacheManager.putAsync("chatId" + chatId, conversation, Conversation.class, null);
    }


    /**
     * Runs only when the adapter holds more than the placeholder row. Each row with status pending
     * or failed is flagged as a failed send and appended to pendingMessages; rows without a status
     * are skipped. Any exception is printed and ends the scan.
     */
    private void collectPendingMessages() {
        List<Message> adapterMessages = messageAdapter.getMessages();
        if (adapterMessages != null && adapterMessages.size() > 1) {
            try {
                for (Message message : adapterMessages) {
                    if (message.getStatus() != null
                            && (message.getStatus().equals("pending") || message.getStatus().equals("failed"))) {
                        message.setMessageSendingFailed(true);
                        pendingMessages.add(message);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Copies the user's display fields into a ConversationParticipant for the mention list. The id
     * is set only when present.
     */
    private void addParticipant(User tempUser, List<ConversationParticipant> persons) {
        ConversationParticipant conversationParticipant = new ConversationParticipant();
        if (tempUser.getId() != null) {
            conversationParticipant.setId(tempUser.getId());
        }
        conversationParticipant.setDisplayName(tempUser.getDisplayName());
        conversationParticipant.setProfileImageUrl(tempUser.getProfileImageUrl());
        conversationParticipant.setProfileColor(tempUser.getProfileColor());
        persons.add(conversationParticipant);
    }


    /**
     * Single-pass parser for *bold*, _italic_, ~strike~ and `mono`; triple backticks become one
     * first. Plain characters go to styledText until a marker opens a run. The run, marker
     * included, collects in styleBuffer until the same marker closes it, and other markers inside
     * stay as text. For example, "a *b* c" gives "a ", bold "b", " c". An unclosed run such as "x
     * *y" is appended raw as "*y". styledText and styleBuffer must be set first, as
     * showQuotedMessage does.
     */
    private void renderMarkdown(String itemMessage, TextView quotedTextView) {

        itemMessage = itemMessage.replaceAll("```", "`");
        for (int i = 0; i < itemMessage.length(); i++) {
            if (itemMessage.charAt(i) == '*' || itemMessage.charAt(i) == '_'
                    || itemMessage.charAt(i) == '~' || itemMessage.charAt(i) == '`') {
                if (pendingStyleChar == null) {
                    pendingStyleChar = itemMessage.charAt(i);
                } else {
                    if (itemMessage.charAt(i) == pendingStyleChar) {
                        styleBuffer.append(itemMessage.charAt(i));
                        applyMarkdownSpan();
                        // The closing marker has been handled, so the shared append below is
                        // skipped.
                        continue;
                    }
                }
            } else {
                if (pendingStyleChar == null) {
                    styledText.append(itemMessage.charAt(i));
                    continue;
                }
            }

            // Reached for an opening marker, for a different marker inside an open run, and for
            // any character inside an open run.
            styleBuffer.append(itemMessage.charAt(i));
        }

        // Leftover text from an unclosed run is kept, opening marker included.
        if (styleBuffer.length() > 0) {
            styledText.append(styleBuffer);
        }
        // Reset so the next render does not start inside a run.
        pendingStyleChar = null;
        quotedTextView.setText(styledText);
    }


    /**
     * Strips the first and last characters (the two markers) from styleBuffer and spans what
     * remains with the style for pendingStyleChar. For example, "~ab~" becomes "ab" with a
     * strikethrough span. It then clears the buffer and the marker. "**" leaves an empty string
     * with an empty span.
     */
    private void applyMarkdownSpan() {
        SpannableString s;
        if (pendingStyleChar == '*') {
            styleBuffer.deleteCharAt(0);
            styleBuffer.deleteCharAt(styleBuffer.length() - 1);
            s = new SpannableString(styleBuffer.toString());
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, styleBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pendingStyleChar == '_') {
            styleBuffer.deleteCharAt(0);
            styleBuffer.deleteCharAt(styleBuffer.length() - 1);
            s = new SpannableString(styleBuffer.toString());
            s.setSpan(new StyleSpan(Typeface.ITALIC), 0, styleBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pendingStyleChar == '~') {
            styleBuffer.deleteCharAt(0);
            styleBuffer.deleteCharAt(styleBuffer.length() - 1);
            s = new SpannableString(styleBuffer.toString());
            s.setSpan(new StrikethroughSpan(), 0, styleBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pendingStyleChar == '`') {
            styleBuffer.deleteCharAt(0);
            styleBuffer.deleteCharAt(styleBuffer.length() - 1);
            s = new SpannableString(styleBuffer.toString());
            s.setSpan(new TypefaceSpan("monospace"), 0, styleBuffer.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Not reached from renderMarkdown, which opens runs only with the four markers above.
            return;
        }
        styledText.append(s);
        styleBuffer.setLength(0);
        pendingStyleChar = null;
    }


    private void refreshOnUiThread() {
        runOnUiThread(new ReloadMessagesTask(this));
    }


    /**
     * With a cached conversation, a chat id and a user, the header is drawn from cache at once. If
     * the full conversation is still missing, it is fetched from the presenter and nothing more
     * runs. Otherwise loadChatTitle runs.
     */
    private void loadConversationIfNeeded() {

        if (cachedConversation != null && chatId != null && !chatId.isEmpty() &&
                user != null) {
            runOnUiThread(new LoadProfileHeaderTask(this));

            if (conversation == null) {
                presenter.openConversation(destinationId);
                return;
            }
        }
        loadChatTitle();
    }


    /**
     * Shows loading unless busy, then passes the current title text, or null, to
     * presenter.showTypingIndicator.
     */
    private void loadChatTitle() {
        runOnUiThread(new ShowLoadingIfNotBusyTask(this));
        presenter.showTypingIndicator(tvTitle.getText() != null ? tvTitle.getText().toString() : null);
    }


    private void showTypingState() {
        runOnUiThread(new HideErrorAndProgressTask(this));
    }


    /**
     * Adds a synthetic member for the current user to the stored conversation: a random UUID
     * member id and a User with the stored display name and image when present. That user is
     * offline, has notifications on, and holds title as last seen. Block flags are cleared,
     * chat-active and muted set, member count taken from the response and active set to true. The
     * list then reloads with a delay.
     */
    @Override
    public void showConversationWithTitle(Conversation response, final String title) {
        List<Member> members = new ArrayList<>();
        members.addAll(conversation.getMembersList());
        final Member member = new Member();
        member.setId(UUID.randomUUID().toString());
        member.setUserId(NorrerexPreferences.getCurrentUserId(context));
        member.setAdmin(false);
        final User u = new User();
        u.setId(NorrerexPreferences.getCurrentUserId(context));
        if (NorrerexPreferences.getCurrentUser(context) != null) {
            if (NorrerexPreferences.getCurrentUser(context).getDisplayName() != null) {
                u.setDisplayName(NorrerexPreferences.getCurrentUser(context).getDisplayName());
            }
            if (NorrerexPreferences.getCurrentUser(context).getProfileImageUrl() != null) {
                u.setProfileImageUrl(NorrerexPreferences.getCurrentUser(context).getProfileImageUrl());
                u.setProfileUrl(NorrerexPreferences.getCurrentUser(context).getProfileImageUrl());
            }
        }
        u.setOnline(false);
        u.setNotification(true);
        u.setLastSeen(title);
        member.setUser(u);
        members.add(member);
        conversation.setBlockedByReceiver(false);
        conversation.setBlockedBySender(false);
        conversation.setChatActive(true);
        conversation.setChatMuted(true);
        conversation.setMemberCount(response.getMemberCount());
        conversation.setMembersList(members);
        conversation.setActive(true);
        runOnUiThread(new ReloadMessagesDelayedTask(this));
    }


    /**
     * A centred title hides the subtitle; the rule value 0 removes the centring.
     */
    private void setTitleCentered(boolean isCentered) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, isCentered ? RelativeLayout.TRUE : 0);
        tvTitle.setLayoutParams(params);
        tvSubTitle.setVisibility(isCentered ? View.GONE : View.VISIBLE);
    }


    /**
     * A null user leaves the previous presence values unchanged.
     */
    private void updateUserPresence(User user) {
        if (user != null) {
            isUserOnline = user.isOnline();
            lastSeen = user.getLastSeen();
        }
    }


    /**
     * Rebuilds chatMemberNames and mentionCandidates from scratch, skipping members with no user,
     * id or display name. Every other member except senderId, matched ignoring case, becomes a
     * mention candidate and has its id passed to presenter.showTitle. For example, three named
     * members including the sender give three names and two candidates.
     */
    private void updateMembers(List<Member> members) {
        chatMemberNames.clear();
        mentionCandidates.clear();
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i) != null && members.get(i).getUser() != null &&
                        members.get(i).getUser().getId() != null &&
                        members.get(i).getUser().getDisplayName() != null) {
                    String id = members.get(i).getUser().getId();
                    String displayName = members.get(i).getUser().getDisplayName();
                    chatMemberNames.put(id, displayName);


                    if (!members.get(i).getUser().getId().equalsIgnoreCase(senderId)) {
                        presenter.showTitle(members.get(i).getUser().getId());
                        mentionCandidates.add(members.get(i).getUser());
                    }
                }
            }
        }
    }


    /**
     * Sets the header, member maps and block state from whatever is known: a full conversation,
     * else only a user. With neither, presenter.hideProgress runs. The update progress bar is
     * hidden in every case.
     */
    private void applyConversationData() {
        if (conversation != null) {
            // The conversation is cached before its fields are read.
            cacheConversation();
            profileImage = conversation.getProfileImage();
            chatTitle = conversation.getTitle();
            updateMembers(conversation.getMembersList());
            isUserDeleted = conversation.isDeletedUser();
            if (isGroup) {
                isChatActive = conversation.getActive();
            } else {
                user = conversation.getUser();
                // For one-to-one chats the member count tells who blocked whom. Two members means
                // no block. One member who is the current user means the other side blocked this
                // user, so isBlocked is true. One other member means this user blocked them. No
                // members, or no list, sets both flags and isBlocked. isChatActive follows
                // conversation.getActive wherever the flags are set.
                if (conversation.getMembersList() != null) {
                    if (conversation.getMembersList().size() == 2) {
                        user.setBlockedByReceiver(false);
                        user.setBlockedBySender(false);
                        isChatActive = conversation.getActive();
                        isBlocked = false;
                    } else if (conversation.getMembersList().size() == 1) {
                        String tempUserId = "";
                        if (conversation.getMembersList().get(0).getUser() != null &&
                                conversation.getMembersList().get(0).getUser().getId() != null) {
                            tempUserId = conversation.getMembersList().get(0).getUser().getId();
                        }
                        if (!tempUserId.equalsIgnoreCase("")) {
                            if (tempUserId.equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId())) {
                                user.setBlockedByReceiver(true);
                                user.setBlockedBySender(false);
                                isChatActive = conversation.getActive();
                                isBlocked = true;
                            } else {
                                user.setBlockedByReceiver(false);
                                user.setBlockedBySender(true);
                                isChatActive = conversation.getActive();
                                isBlocked = false;
                            }
                        }
                    } else if (conversation.getMembersList().size() == 0) {
                        user.setBlockedBySender(true);
                        user.setBlockedByReceiver(true);
                        isChatActive = conversation.getActive();
                        isBlocked = true;
                    }
                } else {
                    user.setBlockedBySender(true);
                    user.setBlockedByReceiver(true);
                    isChatActive = conversation.getActive();
                    isBlocked = true;
                }
                updateUserPresence(user);
                cacheChatId();
            }
            updateTitle();
            // An inactive chat gets a centred title and no subtitle.
            updateSubtitle(!isChatActive);
        } else if (user != null) {
            // With only a user, the header and block state come from the user's flags. Input stays
            // disabled and the conversation is fetched from the presenter.
            profileImage = user.getProfileImageUrl();
            chatTitle = user.getDisplayName();
            isChatActive = !user.isBlockedBySender();
            isBlocked = user.isBlockedByReceiver();
            updateUserPresence(user);
            updateTitle();
            updateSubtitle(false);
            disableInput();
            presenter.openConversation(destinationId);
        } else {
            presenter.hideProgress();
        }
        pbUpdate.setVisibility(View.GONE);
        String mapData = String.valueOf(chatMemberNames);
        Logcat.d(ConversationActivity.class, "mChatMembers: " + mapData);
    }


    /**
     * Sets the title position and refreshes the input area first, then picks a subtitle. An
     * active, unblocked one-to-one chat shows "online" when the user is online and the indicator
     * is enabled, with the first letter lower-cased ("Online" becomes "online"); otherwise it
     * shows the last-seen text when enabled. An active group shows the plural member count when
     * enabled. With no subtitle, the text is cleared and the title centred.
     */
    private void updateSubtitle(boolean isTitleCentered) {
        setTitleCentered(isTitleCentered);
        showInputDisabledReason();
        if (!isGroup && isChatActive && !isBlocked) {
            if (isUserOnline && isOnlineIndicatorEnabled) {
                String onlineText = context.getResources().getString(R.string.pm_online);
                onlineText = Character.toLowerCase(onlineText.charAt(0)) + onlineText.substring(1);
                tvSubTitle.setText(onlineText);
                return;
            } else if (lastSeen != null && isLastSeenEnabled) {
                tvSubTitle.setText(formatLastSeen(lastSeen));
                return;
            }
        } else if (isGroup && isChatActive && isMemberCountShown) {
            tvSubTitle.setText(context.getResources().getQuantityString(R.plurals.pm_members_count,
                    chatMemberNames.size(), chatMemberNames.size()));
            return;
        }

        tvSubTitle.setText("");
        setTitleCentered(true);
    }


    /**
     * Group titles come from the conversation and one-to-one titles from the user, both through
     * DateUtils.formatTitle; the matching image then goes to loadProfileImage. The local variable
     * hides the field, so the profileImage field is not changed here.
     */
    private void updateTitle() {
        String profileImage;
        if (isGroup) {
            chatTitle = DateUtils.formatTitle(conversation.getTitle());
            tvTitle.setText(chatTitle);
            profileImage = conversation.getProfileImage();
        } else {
            chatTitle = DateUtils.formatTitle(user.getDisplayName());
            tvTitle.setText(chatTitle);
            profileImage = user.getProfileImageUrl();
        }
        loadProfileImage(profileImage);
    }


    /**
     * Fills the quote bar for message. The author line shows the self text for the current user's
     * messages, otherwise the owner's display name. The message body is the description, unless
     * the first attachment of a non-admin message has a type. Then a type label, an icon and, for
     * most types, a thumbnail URL replace it.
     */
    private void showQuotedMessage(Message message) {
        rlQuoteView.setVisibility(View.VISIBLE);
        tvQuoteTitle.setText(message.getOwnerId().equals(currentUserId) ? context.getResources().getString(R.string.pm_self_member_text) :
                DateUtils.formatTitle(message.getMessageOwnerModel().getDisplayName()));

        String contentDescription;
        String imageUrl;
        int iconResource = 0;
        if (message != null && message.getBody() != null && !message.getBody().isEmpty()) {
            contentDescription = message.getBody();
        } else {
            contentDescription = null;
        }

        // Only the first attachment decides the preview.
        if (message != null && message.getType() != null &&
                !message.getType().equalsIgnoreCase("admin") &&
                message.getAttachments() != null &&
                message.getAttachments().size() > 0 &&
                message.getAttachments().get(0).getType() != null) {
            String type = message.getAttachments().get(0).getType();

            switch (type) {
                case "location":
                    iconResource = R.drawable.pm_ic_location;
                    contentDescription = context.getResources().getString(R.string.pm_location);
                    // A static map image request that uses the coordinates as both centre and
                    // marker, at 60x60, signed with the places key.
                    imageUrl = "http://maps.google.com/maps/api/staticmap?maptype=roadmap&center=" + message.getAttachments().get(0).getLatitude() + "," + message.getAttachments().get(0).getLongitude() + "&markers=" + message.getAttachments().get(0).getLatitude() + "," + message.getAttachments().get(0).getLongitude() + "&zoom=20&size=60x60&sensor=false&key=" + Norrerex.getInstance().getGooglePlacesKey();
                    break;
                case "sticker":
                    iconResource = R.drawable.pm_ic_sticker_icon;
                    contentDescription = context.getResources().getString(R.string.pm_sticker);
                    imageUrl = message.getAttachments().get(0).getOriginalUrl();
                    break;
                case "gif":
                    iconResource = R.drawable.pm_ic_gif_icon;
                    contentDescription = context.getResources().getString(R.string.pm_gif);
                    imageUrl = message.getAttachments().get(0).getOriginalUrl();
                    break;
                case "audio":
                    iconResource = R.drawable.pm_ic_audio;
                    contentDescription = context.getResources().getString(R.string.pm_audio);
                    imageUrl = message.getAttachments().get(0).getFileUrl();
                    break;
                case "image":
                    iconResource = R.drawable.pm_ic_photo_camera_black_24dp;
                    contentDescription = context.getResources().getString(R.string.pm_image);
                    imageUrl = message.getAttachments().get(0).getFileUrl();
                    break;
                case "file":
                    iconResource = R.drawable.pm_ic_attachment;
                    contentDescription = context.getResources().getString(R.string.pm_document);
                    imageUrl = null;
                    break;
                case "video":
                    iconResource = R.drawable.pm_ic_videocam;
                    contentDescription = context.getResources().getString(R.string.pm_video);
                    imageUrl = message.getAttachments().get(0).getFileUrl();
                    break;
                // Unknown types keep the body text and show no icon or image.
                default:
                    imageUrl = null;
                    break;
            }
        } else {
            imageUrl = null;
        }

        if (iconResource != 0) {
            Drawable icon = ContextCompat.getDrawable(context, iconResource);
            // mutate gives this drawable its own state, so the tint does not change the same icon
            // used elsewhere.
            icon.mutate();
            icon.setColorFilter(new PorterDuffColorFilter(
                    ContextCompat.getColor(context, R.color.pm_secondary_text_color), PorterDuff.Mode.SRC_ATOP));
            // Compound drawables need bounds; setCompoundDrawables uses these 15dp bounds as
            // given.
            int size = context.getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
            icon.setBounds(0, 0, size, size);
            tvQuoteDescription.setCompoundDrawables(icon, null, null, null);
        } else {
            tvQuoteDescription.setCompoundDrawables(null, null, null, null);
        }
        // Fresh builders for renderMarkdown, so text from an earlier quote is not carried over.
        styledText = new SpannableStringBuilder();
        styleBuffer = new StringBuilder();
        // Only text that contains a marker character goes through the markdown pass.
        if (contentDescription != null && (contentDescription.contains("*") || contentDescription.contains("_") || contentDescription.contains("~") || contentDescription.contains("`"))) {
            renderMarkdown(contentDescription, tvQuoteDescription);
        } else {
            tvQuoteDescription.setText(contentDescription);
        }
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ivQuoteImage.setVisibility(View.VISIBLE);
            imageLoader.setImageUrl(imageUrl, R.drawable.pm_default_error, ivQuoteImage);
        } else {
            ivQuoteImage.setVisibility(View.GONE);
        }
    }


    /**
     * A usable URL hides the initials text and loads the image, with defaultAvatarRes passed as
     * the fallback resource. Null, empty or the literal "null" instead passes the current title
     * text and profileColor to showText.
     */
    private void loadProfileImage(String profileImage) {
        if (profileImage != null && !profileImage.isEmpty() && !profileImage.equals("null")) {
            ivProfile.hideText();
            imageLoader.setImageUrl(profileImage, defaultAvatarRes, ivProfile);
        } else {
            ivProfile.showText(tvTitle.getText().toString(), profileColor);
        }
    }


    /**
     * Does nothing without a network. Otherwise it disables the retry bar and starts the refresh
     * indicator. It then re-fetches the conversation, or, when the tag is "message_laoding_failed"
     * or missing, runs loadConversationIfNeeded. In that second path, a push-opened screen with no
     * conversation first calls presenter.hideProgress.
     */
    private void retryLoad(boolean showProgress) {
        if(GlobalFunctionsUtil.isNetworkAvailable(context)) {
            tvRetry.setClickable(false);
            setRetryVisibleAndRefresh(true, showProgress);
            if(tvRetry.getTag() != null &&
                    !tvRetry.getTag().equals("message_laoding_failed")) {
                presenter.openConversation(destinationId);
            } else {
                if(isRedirectedFromPush && conversation == null) {
                    presenter.hideProgress();
                }
                loadConversationIfNeeded();
            }
        }
    }


    /**
     * Only for one-to-one chats with a chat id and a real user id (not empty and not "null").
     * Stores the chat id under "chatId" plus the user id, which getCachedChatId reads next time,
     * and records it as the current room.
     */
    private void cacheChatId() {
        if(!isGroup && chatId != null && !chatId.isEmpty() && user.getId() != null &&
                !user.getId().isEmpty() && !user.getId().equals("null")) {
            cacheManager.putAsync("chatId" + user.getId(), chatId,
                    String.class, null);
            cacheManager.putAsync("current_chat_room_id" + currentUserId, chatId,
                    String.class, null);
        }
    }


    /**
     * Reads the id stored by cacheChatId for this user. On a hit in a one-to-one chat it sets
     * chatId and a placeholder conversation. Errors are printed and ignored. Never returns null: a
     * null chatId comes back as empty.
     */
    private String getCachedChatId() {
        try {
            if(user != null && user.getId() != null) {
                Result result = cacheManager.get("chatId" + user.getId(),
                        String.class);
                if(!isGroup && result != null && result.getCachedObject() != null) {
                    chatId = (String) result.getCachedObject();
                    cachedConversation = new Conversation(chatId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return chatId == null ? "" : chatId;
    }


    /**
     * Reads the call-resolution preferences. The three getters return null or -1 when nothing is
     * stored.
     */
    private String getVideoResolution() {
        return context.getSharedPreferences("norrerex_pref_video_resolution", MODE_PRIVATE)
                .getString("norrerex_video_resolution", null);
    }

    private Integer getVideoHeight() {
        return context.getSharedPreferences("norrerex_pref_video_resolution", MODE_PRIVATE)
                .getInt("norrerex_video_resolution_height", -1);
    }

    private Integer getVideoWidth() {
        return context.getSharedPreferences("norrerex_pref_video_resolution", MODE_PRIVATE)
                .getInt("norrerex_video_resolution_width", -1);
    }

    /**
     * One-time view setup, run before any data arrives. The header starts unclickable, the send
     * and attachment buttons stay unclickable until enableInput, and the shimmer shows until
     * loading ends.
     */
    private void setupViews() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        headerView.setVisibility(View.VISIBLE);
        headerView.setOnClickListener(this);
        setHeaderClickable(false);
        typingIndicator.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivProfile.getLayoutParams();
        final TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight =
                    TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            // The avatar is three quarters of the action bar height, truncated; for example, 168
            // px gives 126 px. Without the theme attribute the layout size stays.
            int size = (int) (0.75 * actionBarHeight);
            params.width = size;
            params.height = size;
        }
        tvSubTitle.setSelected(true);

        ivMessage.setVisibility(View.GONE);

        ivVoiceCall.setColorFilter(ContextCompat.getColor(context, R.color.pm_white),
                PorterDuff.Mode.SRC_ATOP);
        ivVideoCall.setColorFilter(ContextCompat.getColor(context, R.color.pm_white),
                PorterDuff.Mode.SRC_ATOP);

        layoutManager = new WrapContentLinearLayoutManager(context);
        messageRecyclerView.setLayoutManager(layoutManager);
        // No change animations and zero durations make inserts, removals and updates apply at
        // once, without animating rows.
        messageRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = messageRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        itemAnimator.setChangeDuration(0);
        itemAnimator.setRemoveDuration(0);
        itemAnimator.setAddDuration(0);
        itemAnimator.setMoveDuration(0);

        setShimmerVisible(true);

        // With the recorder enabled the button starts as the mic; otherwise it is always the send
        // button.
        setSendButtonMode(!isVoiceRecorderEnabled);
        ibSendMessage.setColorFilter(ContextCompat.getColor(context, R.color.themeButtonColor));

        ibAttachmentOption.setVisibility(isAttachmentEnabled ? View.VISIBLE : View.GONE);
        ibAttachmentOption.setOnClickListener(this);
        ibAttachmentOption.setClickable(false);
        ibSendMessage.setClickable(false);
        ibSendMessage.setOnClickListener(this);
        ivQuoteCancel.setOnClickListener(this);
        // The cancel icon's background is mutated before tinting, so the shared shape drawable is
        // not changed.
        GradientDrawable background = (GradientDrawable) ivQuoteCancel.getBackground();
        background.mutate();
        background.setColor(ContextCompat.getColor(context, R.color.pm_grey_light));
        etMessage.setBackground(null);
        etMessage.addTextChangedListener(this);

        // Mentions are wired up only for groups, and the activity receives both the queries and
        // the visibility calls.
        if (isGroup) {
            etMessage.setTokenizer(new MentionTokenizer(mentionConfig));
            etMessage.setQueryTokenReceiver(this);
            etMessage.setSuggestionsVisibilityManager(this);
        }

        Drawable drawable = ivBadge.getBackground();
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(
                ContextCompat.getColor(context, R.color.pm_white), PorterDuff.Mode.SRC_ATOP));
        ivBadge.setBackground(drawable);
        rlNewMessage.setVisibility(View.GONE);
        rlNewMessage.setOnClickListener(this);
        // Layout params are kept so the ABOVE anchor of the chip and the list can change later, in
        // layoutAbove, disableInput, enableInput and showBlockedMessage.
        newMessageParams = (RelativeLayout.LayoutParams) rlNewMessage.getLayoutParams();
        // Prepared once; toggleMessageSelection updates its text with the selection count.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(
                context.getResources().getString(R.string.pm_deleting_chat_messages) + "...");

        tvRetry.setText(context.getResources().getString(R.string.pm_tap_retry));
        tvRetry.setOnClickListener(new ConversationClickListener(this));
        swipeRefreshParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        swipeRefreshLayout.setColorSchemeResources(R.color.themeButtonColor);
        // The retry bar starts hidden and not refreshing.
        setRetryVisibleAndRefresh(false, false);
        ivErrorIcon.setImageResource(R.drawable.pm_ic_no_messages);
        tvErrorMessage.setText(context.getResources().getString(R.string.pm_no_messages));

        gifPopup = new GifPopupController();
        stickerPopup = new GifPopupController();
        gifStickerRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator gifItemAnimator = gifStickerRecyclerView.getItemAnimator();
        if (gifItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) gifItemAnimator).setSupportsChangeAnimations(false);
        }
        gifStickerRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        memberSuggestionRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator mentionItemAnimator = memberSuggestionRecyclerView.getItemAnimator();
        if (mentionItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mentionItemAnimator).setSupportsChangeAnimations(false);
        }
        memberSuggestionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        GradientDrawable gradientDrawable =
                (GradientDrawable) gifStickerSuggestionDivider.getBackground();
        gradientDrawable.mutate();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gifStickerSuggestionDivider.setBackground(gradientDrawable);
        // Both dividers share this one mutated drawable.
        memberSuggestionDivider.setBackground(gradientDrawable);
        etSearch.setOnEditorActionListener(new SearchEditorActionListener(this));
        etSearch.setDrawableClickListener(new SearchModeChangeListener(this));
        // The GIF popup shows its results in the suggestion row. The sticker popup reports through
        // the activity's callbacks, and its dismiss listener is OptionsDismissListener.
        gifPopup.initWithRecycler(context, findViewById(R.id.main_view), etMessage,
                gifStickerRecyclerView, this, this);
        stickerPopup.initWithCallback(context, findViewById(R.id.main_view), etMessage,
                this);
        stickerPopup.setOnDismissListener(new OptionsDismissListener(this));
    }


    /**
     * Keeps the input row visible but turns off the field and buttons and hides the call options.
     * The chip sits above the input row.
     */
    private void disableInput() {
        sendMessageBlock.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        etMessage.setEnabled(false);
        callOptionsView.setVisibility(View.GONE);
        ibAttachmentOption.setClickable(false);
        ibSendMessage.setClickable(false);
        etMessage.setHint(context.getResources().getString(R.string.pm_type_message));
        newMessageParams.addRule(RelativeLayout.ABOVE, sendMessageBlock.getId());
    }


    /**
     * Turns input back on with 10dp of list padding. Call buttons show only in one-to-one chats
     * when calls are enabled in the UI settings.
     */
    private void enableInput() {
        tvError.setVisibility(View.GONE);
        messageRecyclerView.setPadding(0, 0, 0,
                context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp));
        sendMessageBlock.setVisibility(View.VISIBLE);
        etMessage.setEnabled(true);
        if (!isGroup && NorrerexUI.getInstance().isVideoVoiceCallEnabled()) {
            callOptionsView.setVisibility(View.VISIBLE);
        }
        ibAttachmentOption.setClickable(true);
        ibSendMessage.setClickable(true);
        etMessage.setHint(context.getResources().getString(R.string.pm_type_message));
        newMessageParams.addRule(RelativeLayout.ABOVE, sendMessageBlock.getId());
    }


    /**
     * Replaces the input row with a message text and pads the list by 70dp. It moves the chip
     * above that text and hides search, GIF suggestions and call options.
     */
    private void showBlockedMessage(String receiver) {
        sendMessageBlock.setVisibility(View.GONE);
        messageRecyclerView.setPadding(0, 0, 0,
                context.getResources().getDimensionPixelSize(R.dimen.dimen_70dp));
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(receiver);
        etMessage.setVisibility(View.VISIBLE);
        etMessage.setEnabled(false);
        newMessageParams.addRule(RelativeLayout.ABOVE, tvError.getId());
        swipeRefreshParams.addRule(RelativeLayout.ABOVE, sendMessageBlock.getId());
        etSearch.setVisibility(View.GONE);
        gifStickerRecyclerView.setVisibility(View.GONE);
        gifStickerSuggestionDivider.setVisibility(View.GONE);
        callOptionsView.setVisibility(View.GONE);
    }


    private void showNoMessagesView() {
        runOnUiThread(new ShowErrorViewTask(this));
    }


    /**
     * Clears the selection and this chat's cached message list, then closes the screen.
     */
    @Override
    public void showEmptyState() {
        MessageAdapter.sharedMessages.clear();
        cacheManager.putAsync(chatId + currentUserId, null, Message.class, null);
        finish();
    }


    private void setShimmerVisible(boolean isVisible) {
        if (isVisible) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmer();
        } else {
            shimmerViewContainer.setVisibility(View.GONE);
            shimmerViewContainer.stopShimmer();
        }
    }


    /**
     * True when no selected message is flagged deleted. A null flag counts as not deleted, and an
     * empty selection gives true.
     */
    private boolean allSelectedNotDeleted() {
        boolean isAllSelectedNotDeleted = true;
        for (int i = 0; i < MessageAdapter.sharedMessages.size(); i++) {
            if (MessageAdapter.sharedMessages.get(i).getDeleted() != null
                    && MessageAdapter.sharedMessages.get(i).getDeleted()) {
                isAllSelectedNotDeleted = false;
                break;
            }
        }
        return isAllSelectedNotDeleted;
    }


    /**
     * Every selected message must be non-admin, not deleted, and owned by the current user; the
     * first failure stops the scan. An empty selection gives true.
     */
    private boolean canDeleteForEveryone() {
        boolean canDeleteForEveryone = true;
        for (int i = 0; i < MessageAdapter.sharedMessages.size(); i++) {
            if (MessageAdapter.sharedMessages.get(i).getType().equalsIgnoreCase("admin")
                    || Boolean.TRUE.equals(MessageAdapter.sharedMessages.get(i).getDeleted())
                    || !MessageAdapter.sharedMessages.get(i).getOwnerId().equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId())) {
                canDeleteForEveryone = false;
                break;
            }
        }
        return canDeleteForEveryone;
    }


    /**
     * Plain text means type normal, a body and no attachments. Only such a message, selected
     * alone, can be forwarded.
     */
    private boolean isPlainTextMessage(Message message) {
        return message != null && message.getType() != null && message.getType().equalsIgnoreCase("normal") &&
                message.getBody() != null && message.getAttachments().size() == 0;
    }


    /**
     * Does nothing without action mode or while isSelectionLocked is set. Otherwise it ends action
     * mode, clears the shared selection and redraws all rows.
     */
    private void clearSelection() {
        if (actionMode != null && !isSelectionLocked) {
            actionMode.finish();
            actionMode = null;
            isSelectionMode = false;
            isSelectionLocked = false;
            MessageAdapter.sharedMessages.clear();
            messageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Title and message use plurals of the selection size. Delete for me is always offered, delete
     * for everyone only when canDeleteForEveryone holds, plus cancel.
     */
    private void showDeleteMessagesDialog() {
        int size = MessageAdapter.sharedMessages.size();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String messageCount = context.getResources().getQuantityString(R.plurals.pm_message_count, size, size);
        builder.setMessage(String.format(context.getResources().getString(R.string.pm_delete_messages_alert),
                messageCount));
        builder.setTitle(context.getResources().getQuantityString(R.plurals.pm_delete_messages, size, size));
        builder.setPositiveButton(context.getResources().getString(R.string.pm_delete_for_me),
                new ConfirmActionListener(this));
        if (canDeleteForEveryone()) {
            builder.setNegativeButton(context.getResources().getString(R.string.pm_delete_for_everyone),
                    new ConfirmActionWithFlagListener(this));
        }
        builder.setNeutralButton(context.getResources().getString(R.string.pm_cancel),
                new DismissDialogClickListener(this));
        builder.create().show();
    }


    /**
     * Works only in action mode. Adds or removes the message, then sets menu visibility from the
     * result. Delete shows only when no selected message is deleted. Quote and forward need
     * exactly one selected message that is non-admin and not deleted. Forward also needs plain
     * text; quote needs an enabled field with quoting turned on. Emptying the selection ends
     * action mode. For example, selecting a second message hides quote and forward.
     */
    public void toggleMessageSelection(Message message) {
        if (actionMode != null) {
            if (MessageAdapter.sharedMessages.contains(message)) {
                MessageAdapter.sharedMessages.remove(message);
            } else {
                MessageAdapter.sharedMessages.add(message);
            }

            if (MessageAdapter.sharedMessages.size() > 0) {
                // The title shows the count, for example "3".
                actionMode.setTitle("" + MessageAdapter.sharedMessages.size());
                // The progress dialog text follows the count, ready for a later delete.
                progressDialog.setMessage(context.getResources().getQuantityString(
                        R.plurals.pm_deleting_messages, MessageAdapter.sharedMessages.size(),
                        MessageAdapter.sharedMessages.size()));
                messageAdapter.notifyDataSetChanged();

                if (allSelectedNotDeleted()) {
                    deleteMenuItem.setVisible(true);
                } else {
                    deleteMenuItem.setVisible(false);
                    quoteMenuItem.setVisible(false);
                    forwardMenuItem.setVisible(false);
                }
            } else {
                deleteMenuItem.setVisible(false);
                actionMode.finish();
                clearSelection();
            }

            if (MessageAdapter.sharedMessages.size() == 1) {
                progressDialog.setMessage(context.getResources().getQuantityString(
                        R.plurals.pm_deleting_messages, MessageAdapter.sharedMessages.size(),
                        MessageAdapter.sharedMessages.size()));

                Message selectedMessage = MessageAdapter.sharedMessages.get(0);
                if (selectedMessage != null && selectedMessage.getType() != null &&
                        !selectedMessage.getType().equalsIgnoreCase("admin")) {

                    if (allSelectedNotDeleted()) {
                        forwardMenuItem.setVisible(isPlainTextMessage(selectedMessage));
                        quoteMenuItem.setVisible(etMessage.isEnabled() && isQuoteEnabled);
                    } else {
                        forwardMenuItem.setVisible(false);
                        quoteMenuItem.setVisible(false);
                    }
                }
            } else {
                quoteMenuItem.setVisible(false);
                forwardMenuItem.setVisible(false);
            }
        }
    }


    /**
     * Queues ClearCacheTask, then clears the cache entry for this chat's messages.
     */
    @Override
    public void showRetry() {
        runOnUiThread(new ClearCacheTask(this));
        cacheManager.putAsync(chatId + currentUserId, null, Message.class, null);
    }


    /**
     * Acts only when the screen is not finishing and the retry bar is showing. Exceptions are
     * printed.
     */
    @Override
    public void hideProgress() {
        try {
            if (!isFinishing() && tvRetry.getVisibility() == View.VISIBLE) {
                runOnUiThread(new SetRetryTextTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets paging so more pages can load, then refreshes the menu on the UI thread.
     */
    @Override
    public void hideRetry() {
        isAllLoaded = false;
        hasMoreMessages = true;
        runOnUiThread(new RefreshMenuTask(this));
    }


    /**
     * Shows the load failure only when there is no chat at all, neither a placeholder conversation
     * nor an id.
     */
    @Override
    public void onNoConversation() {
        if (cachedConversation == null && (chatId == null || chatId.isEmpty())) {
            runOnUiThread(new LoadFailedTask(this));
        }
    }


    @Override
    public void scrollToTop() {
        runOnUiThread(new ReloadMessagesRetryTask(this));
    }


    /**
     * Switches the bottom area to the search field. The message field hides, and the search field
     * is cleared, shown and focused. The list and chip are anchored above the suggestion divider,
     * and the quote bar closes.
     */
    @Override
    public void refresh() {
        etSearch.bringToFront();
        etSearch.setText("");
        etMessage.setVisibility(View.GONE);
        etSearch.setVisibility(View.VISIBLE);
        gifStickerSuggestionDivider.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        layoutAbove(gifStickerSuggestionDivider.getId());
        rlQuoteView.setVisibility(View.GONE);
    }


    /**
     * Removes the unread-marker row when one is expected or when removeFromCache is true. Only the
     * false case clears hasUnreadMarker and saves the list to the cache; with true the cache is
     * left as it was.
     */
    public void removeUnreadMarker(boolean removeFromCache) {
        if (hasUnreadMarker || removeFromCache) {
            // The marker row is found by equality with a probe built from "unread_message_id".
            int index = messages.indexOf(new Message("unread_message_id"));
            if (index >= 0) {
                messages.remove(index);
                messageAdapter.notifyItemRemoved(index);

                if (!removeFromCache) {
                    hasUnreadMarker = false;
                    cacheMessages();
                }
            }
        }
    }


    private void loadCachedMessages() {
        try {
            // The cached list arrives in MessageCacheCallback. Exceptions are printed and the
            // screen goes on without cached data.
            cacheManager.getAsync(chatId + currentUserId, Message.class, new MessageCacheCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onClick reads this tag: "type_message" sends text and "type_recorder" opens the recorder.
     * Switching to send also closes the sticker popup.
     */
    private void setSendButtonMode(boolean makeSendButton) {
        int drawable;
        String tag;
        if (makeSendButton) {
            drawable = R.drawable.pm_ic_send_black_24dp;
            if (stickerPopup != null && stickerPopup.isShowing()) {
                stickerPopup.dismiss();
            }
            tag = "type_message";
        } else {
            drawable = R.drawable.pm_ic_mic;
            tag = "type_recorder";
        }
        ibSendMessage.setTag(tag);
        ibSendMessage.setImageResource(drawable);
    }


    /**
     * Removes any old typing row first. For an active, unblocked chat whose shimmer is gone and
     * whose conversation has typing text, it appends a local typing row at the end. Near the
     * bottom the list scrolls to that row; otherwise the typing chip shows. With no typing text
     * and only the placeholder row, the no-messages view shows.
     */
    private void refreshTypingIndicator() {
        if (isTypingIndicatorEnabled) {
            hideTypingIndicator();

            if (isChatActive && !isBlocked &&
                    shimmerViewContainer.getVisibility() == View.GONE && conversation != null
                    && conversation.getTypingText() != null && !conversation.getTypingText().isEmpty()) {
                // The synthetic row has its id, owner and attachment type all set to
                // typing_indicator_message. hideTypingIndicator and scrollAndUpdatePosition look
                // it up by that id.
                Message typingMessage = new Message();
                typingMessage.setMessageStatus(-1);
                typingMessage.setConversationId(chatId);
                typingMessage.setId("typing_indicator_message");
                typingMessage.setCreatedAt(GlobalFunctionsUtil.getUtcTimestamp());
                typingMessage.setAttachmentType("typing_indicator_message");
                typingMessage.setOwnerId("typing_indicator_message");
                typingMessage.setTypingMessage(true);
                typingMessage.setTypingText(conversation.getTypingText());
                messages.add(typingMessage);
                messageAdapter.notifyItemInserted(messages.size() - 1);

                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Near the bottom means the last visible row is within three of the end. For
                // example, with 20 rows, position 17 scrolls and 16 shows the chip.
                if (lastVisible >= messageAdapter.getItemCount() - 3) {
                    messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                } else {
                    typingIndicator.setVisibility(View.VISIBLE);
                }

                if (errorView.getVisibility() == View.VISIBLE) {
                    showTypingState();
                }
            } else if (shimmerViewContainer.getVisibility() == View.GONE &&
                    messages.size() == 1) {
                showNoMessagesView();
            }
        }
    }


    /**
     * The row is found by equality with a probe message built from the same id.
     */
    private void hideTypingIndicator() {
        typingIndicator.setVisibility(View.GONE);

        int indexOfTypingMessage = messages.indexOf(new Message("typing_indicator_message"));
        if (indexOfTypingMessage >= 0) {
            messages.remove(indexOfTypingMessage);
            messageAdapter.notifyItemRemoved(indexOfTypingMessage);
        }
    }


    /**
     * Turns off the progress bar on row 0, the placeholder row, and redraws only that row.
     */
    private void hideLoadMoreProgress() {
        showLoadingBar = false;
        if (messageAdapter.getMessages() != null) {
            messageAdapter.getMessages().get(0).setShowProgressBar(false);
            messageAdapter.notifyItemChanged(0);
        }
    }


    /**
     * The refresh-state change is posted to the layout's queue, so it applies after any pending
     * layout pass.
     */
    private void setRetryVisibleAndRefresh(boolean shouldRefresh, boolean makeVisible) {
        tvRetry.setVisibility(makeVisible ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.post(new SwipeRefreshTask(this, shouldRefresh));
    }


    /**
     * The arrow shows only when the header is clickable and leads somewhere: a one-to-one chat or
     * an active group.
     */
    private void setHeaderClickable(boolean clickable) {
        headerView.setClickable(clickable);
        if (clickable && (!isGroup || isChatActive)) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pm_side_arrow);
            drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    ContextCompat.getColor(context, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    /**
     * Shows a clickable retry bar over the list and stores the tag that retryLoad reads to choose
     * what to reload.
     */
    private void showRetryState(String tag) {
        tvRetry.setBackgroundResource(R.color.pm_black_translucent);
        tvRetry.setText(context.getResources().getString(R.string.pm_tap_retry));
        tvRetry.bringToFront();
        tvRetry.setClickable(true);
        tvRetry.setTag(tag);
        setRetryVisibleAndRefresh(false, true);
    }


    /**
     * Opens the place picker (request 19) when the GPS or the network provider is on; a provider
     * check that throws counts as off. With both off, a dialog offers location settings.
     */
    private void openLocationPicker() {
        LocationManager locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;
        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (isGpsEnabled || isNetworkEnabled) {
            try {
                startActivityForResult(new Intent(context, PlacePicker.class), 19);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(context.getResources().getString(R.string.pm_location_not_on));
            dialog.setTitle(context.getResources().getString(R.string.pm_setlocation));

            dialog.setPositiveButton(context.getResources().getString(R.string.pm_ok),
                    new LocationSettingsListener(this));
            dialog.setNegativeButton(context.getResources().getString(R.string.pm_cancel),
                    new DismissAlertClickListener(this));

            dialog.create().show();
        }
    }


    /**
     * Copies the image to the default path under a timestamp name on the IO scheduler.
     * FileReadyConsumer receives the result and UploadErrorConsumer receives errors. A null or
     * empty path does nothing.
     */
    private void uploadGroupImage(String groupImage) {
        if (groupImage != null && !groupImage.isEmpty()) {
            final MediaFileSaver mediaFileSaver = new MediaFileSaver(this);
            mediaFileSaver.setFileName(DateUtils.getTimestampName())
                    .buildDefaultPath()
                    .saveAsync(new File(groupImage))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new FileReadyConsumer(this, mediaFileSaver),
                            new UploadErrorConsumer(this));
        }
    }


    private void setupLayoutListener() {
        messageRecyclerView.addOnLayoutChangeListener(new KeyboardLayoutListener(this));
    }


    /**
     * Posted, so it runs after the list's pending layout.
     */
    private void postScrollToEnd() {
        if (messageAdapter.getMessages() != null) {
            messageRecyclerView.post(new ShowFirstMessageProgressTask(this));
        }
    }


    /**
     * For example, 25 rows with both an unread marker and a typing row report 25 - 1 - 1 - 1 = 22.
     */
    private void scrollAndUpdatePosition() {
        postScrollToEnd();
        // Reports how many messages are loaded: the last index (the placeholder row is index 0),
        // less the unread marker and typing rows, which are local and not counted by the server.
        presenter.removeMessageAt(messages.size() - 1 - (messages.contains(new Message("unread_message_id")) ? 1 : 0)
                - (messages.contains(new Message("typing_indicator_message")) ? 1 : 0));
    }


    private void updateFloatingDate() {
        // Like scheduleScrollToBottom: repeated calls leave one hide, floatingDateDelayMs after the
        // latest call.
        floatingDateHandler.removeCallbacks(hideFloatingDateTask);
        floatingDateHandler.postDelayed(hideFloatingDateTask, floatingDateDelayMs);
    }


    /**
     * Cancels any pending run first, so several calls close together give a single scroll
     * scrollDelayMs after the last one.
     */
    private void scheduleScrollToBottom() {
        scrollHandler.removeCallbacks(scrollToBottomRunnable);
        scrollHandler.postDelayed(scrollToBottomRunnable, scrollDelayMs);
    }


    private void setupScrollListener() {
        messageRecyclerView.addOnScrollListener(new ConversationScrollListener(this));
    }


    /**
     * Shifts visible rows sideways, but only rows that have a time view. The bubble and name move
     * by dx. The time moves to dx * 0.65 - 100 and shows only while translate is true. For
     * example, dx 200 puts the time at 30 and dx 0 at -100.
     */
    private void translateVisibleItems(boolean translate, float dx) {
        int firstVisibleMessageIndex = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleMessageIndex = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisibleMessageIndex; i <= lastVisibleMessageIndex; i++) {
            if (i < messages.size()) {
                RecyclerView.ViewHolder holder = messageRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    View timeText = holder.itemView.findViewById(R.id.time);
                    if (timeText != null) {
                        holder.itemView.findViewById(R.id.messageLayout).setTranslationX(dx);
                        View userName = holder.itemView.findViewById(R.id.user_name);
                        if (userName != null) {
                            userName.setTranslationX(dx);
                        }
                        timeText.setTranslationX((float) ((dx * 0.65) - 100));
                        timeText.setVisibility(translate ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }


    /**
     * The sheet starts hidden. The same option list goes to both the adapter and the click
     * listener, and setupAttachmentOptions fills it. Options sit in a three-column grid.
     */
    private void setupAttachmentSheet() {
        persistentBottomSheet = clBottom.findViewById(R.id.bottomsheet);
        View attachmentTopDivider = clBottom.findViewById(R.id.attachment_top_divider);
        GradientDrawable dividerBackground = (GradientDrawable) attachmentTopDivider.getBackground();
        dividerBackground.mutate();
        dividerBackground.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        attachmentTopDivider.setBackground(dividerBackground);
        bottomSheetBehavior = BottomSheetBehavior.from(persistentBottomSheet);
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        ArrayList attachmentOptions = new ArrayList<>();
        attachmentAdapter = new AttachmentRecyclerViewAdapter(context, attachmentOptions,
                new AttachmentOptionClickListener(this, attachmentOptions));
        RecyclerView recyclerView = (RecyclerView) persistentBottomSheet.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(attachmentAdapter);

        setupAttachmentOptions();
    }


    /**
     * Needs both storage and audio permissions. With both granted, it opens the recorder popup
     * when it is not marked shown, and otherwise dismisses it. A missing audio permission is asked
     * first (request 69), then storage (request 3).
     */
    private void toggleVoiceRecorder() {
        if (PermissionsUtils.checkManifestPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PermissionsUtils.checkManifestPermission(context, android.Manifest.permission.RECORD_AUDIO)) {
            if (!isStickerPanelShown) {
                isStickerPanelShown = true;
                stickerPopup.toggleBottomView(context, etMessage);
            } else {
                stickerPopup.dismiss();
            }
        } else {
            if(!PermissionsUtils.checkManifestPermission(context, android.Manifest.permission.RECORD_AUDIO)) {
                pendingPermissionAction = "mic_record";
                PermissionsUtils.requestForManifestPermission(context, android.Manifest.permission.RECORD_AUDIO,
                        69);
            } else {
                pendingPermissionAction = "mic_record_storage";
                PermissionsUtils.requestForManifestPermission(context,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
            }
        }
    }

    /**
     * Gallery and audio are always offered, location only with a places key, and stickers and GIFs
     * only when the second meta-data key is present. The list is cleared first, so a repeat call
     * does not duplicate entries.
     */
    private void setupAttachmentOptions() {

        attachmentAdapter.getItems().clear();

        attachmentAdapter.getItems().add(new ConversationTag("gallery",
                R.drawable.pm_ic_gallery, context.getResources().getString(R.string.pm_gallery)));
        attachmentAdapter.getItems().add(new ConversationTag("audio",
                R.drawable.pm_ic_audio, context.getResources().getString(R.string.pm_audio)));

        if (hasPlacesKey) {
            attachmentAdapter.getItems().add(new ConversationTag("location",
                    R.drawable.pm_ic_location, context.getResources().getString(R.string.pm_location)));
        }

        String giphyApiKey = GlobalFunctionsUtil.getMetaDataString(context,
                "com.norrerex.giphy.API_KEY");
        if (giphyApiKey != null && !giphyApiKey.isEmpty()) {
            attachmentAdapter.getItems().add(new ConversationTag("stickers",
                    R.drawable.pm_ic_sticker_icon, context.getResources().getString(R.string.pm_stickers)));
            attachmentAdapter.getItems().add(new ConversationTag("gif",
                    R.drawable.pm_ic_gif_icon, context.getResources().getString(R.string.pm_gifs)));
        }

        attachmentAdapter.notifyDataSetChanged();
    }


    /**
     * The coordinator is brought to the front so the sheet draws over the list.
     */
    private void openAttachmentSheet() {
        GlobalFunctionsUtil.hideKeyboard(context);
        clBottom.bringToFront();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    /**
     * A one-to-one chat opens the user profile. A group opens group details for result 15, which
     * onActivityResult uses to close this chat.
     */
    private void openProfileOrGroup() {
        if (!isGroup) {
            Intent intent = new Intent(context, UserProfile.class);
            intent.putExtra("user_id", destinationId);
            intent.putExtra("profile_color", profileColor);
            intent.putExtra("user_model", user);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, GroupDetails.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("conversation_model", conversation);
            intent.putExtra("isGroup", true);
            intent.putExtra("chat_room_title", chatTitle);
            intent.putExtra("sender", senderId);
            intent.putExtra("profile_color", profileColor);
            startActivityForResult(intent, 15);
        }
    }


    /**
     * Anchors both the refresh layout and the new-message chip above the given view.
     */
    private void layoutAbove(int render){
        swipeRefreshParams.addRule(RelativeLayout.ABOVE, render);
        newMessageParams.addRule(RelativeLayout.ABOVE, render);
    }


    /**
     * Non-empty text in a chat with an id is stored as a draft keyed by chat id, with the current
     * time in milliseconds as a string in the image field. Otherwise any stored draft for this id
     * is removed, so sending or clearing the text drops it.
     */
    private void saveDraftMessage() {
        if (etMessage.getText().toString() != null && !etMessage.getText().toString().isEmpty()) {
            if (chatId != null && !chatId.isEmpty()) {
                ChannelInfo draft = new ChannelInfo();
                draft.setTitle(etMessage.getText().toString());
                draft.setSubtitle(chatId);
                draft.setImageUrl(String.valueOf(System.currentTimeMillis()));
                RecentConversationListFragment.conversationCallbacks.put(chatId, draft);
                return;
            }
        }
        if (RecentConversationListFragment.conversationCallbacks.size() > 0 &&
                RecentConversationListFragment.conversationCallbacks.containsKey(chatId)) {
            RecentConversationListFragment.conversationCallbacks.remove(chatId);
        }
    }


    /**
     * Treats MessageAdapter.instanceCount as the position of the playing row, with 0 meaning none.
     * When that row's player is playing, it is paused, the row is marked not playing and redrawn,
     * and the position is reset to 0. Skipped while the screen is finishing.
     */
    private void pauseMediaPlayback() {
        if (!isFinishing() && messageAdapter.getMediaPlayers().size() != 0 && MessageAdapter.instanceCount != 0
                && messageAdapter.getMediaPlayers().containsKey(MessageAdapter.instanceCount)) {
            int playingPosition = MessageAdapter.instanceCount;
            if (playingPosition < messages.size()) {
                MediaPlayer player = messageAdapter.getMediaPlayers().get(playingPosition);
                Message message = messages.get(playingPosition);
                if (player != null && message.isMusicLoaded() && message.isSongPlaying() && player.isPlaying()) {
                    player.pause();
                    message.setSongPlaying(false);
                    messageAdapter.notifyItemChanged(playingPosition);
                    MessageAdapter.instanceCount = 0;
                }
            }
        }
    }

    /**
     * Parses a timestamp with milliseconds and a numeric offset. A trailing Z becomes +0000,
     * because the Z pattern letter expects a numeric offset. Null, empty, "null" or unparsable
     * input returns null.
     */
    private String formatLastSeen(String isoTimestamp) {
        if (isoTimestamp == null || isoTimestamp.isEmpty() || isoTimestamp.equals("null")) {
            return null;
        }

        try {
            Context context = Norrerex.getInstance().getContext();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                    Locale.getDefault());
            isoTimestamp = isoTimestamp.replaceAll("Z$", "+0000");
            Date date = inputFormat.parse(isoTimestamp);
            Long l = date.getTime();

            SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy/HH/mm a", Locale.getDefault());
            String requiredDate = sfd.format(new Date(l));
            String currentDate = Utils.getCurrentTimestamp();
            String timeWithAMPM = Utils.getTimestamp(l, context);
            // substring(0, 10) is the dd/MM/yyyy part, compared with the current timestamp string.
            // The same day gives the today text with the time; another day gives the dd/MM part
            // (substring(0, 5)) with the time.
            if (requiredDate.substring(0, 10).equals(currentDate.substring(0, 10))) {
                return context.getResources().getString(com.norrerex.apisdk.R.string.pm_last_seen) + " " +
                        context.getResources().getString(com.norrerex.apisdk.R.string.pm_today).toLowerCase() + " " +
                        context.getResources().getString(com.norrerex.apisdk.R.string.pm_at) + " " + timeWithAMPM;
            } else {
                return context.getResources().getString(com.norrerex.apisdk.R.string.pm_last_seen) + " " +
                        context.getResources().getString(com.norrerex.apisdk.R.string.pm_on) + " " +
                        requiredDate.substring(0, 5) + " " +
                        context.getResources().getString(com.norrerex.apisdk.R.string.pm_at) + " " + timeWithAMPM;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    private void hideMemberSuggestions() {
        memberSuggestionDivider.setVisibility(View.GONE);
        memberSuggestionRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Filters the candidates for the query, shows them under the single bucket "member-tag" and
     * returns that bucket.
     */
    @Override
    public List<String> onMentionQuery(@NonNull MentionQuery mentionQuery) {
        String bucket = "member-tag";
        List<String> buckets = Collections.singletonList(bucket);

        List<ConversationParticipant> matchedMentions = filterMentionCandidates(mentionQuery);

        showSuggestions(new MentionSuggestions(mentionQuery, matchedMentions),
                bucket);
        return buckets;
    }

    /**
     * Lower-cases the query and splits it on spaces. Two words must prefix the first and second
     * words of the display name, so "re fo" matches "Red Fox". Any other word count tests only the
     * first word against the start of the whole name, so "red" matches and "fox" does not. Works
     * on a copy of mentionCandidates.
     */
    private List<ConversationParticipant> filterMentionCandidates(final MentionQuery query) {
        final String querySearch = query.getQuery().toLowerCase(); //search text
        final String[] queries = querySearch.split(" "); //split text into array

        final List<ConversationParticipant> filterTags = new ArrayList<>();
        List<Object> mentionCandidates = new ArrayList<>(this.mentionCandidates);
        if (mentionCandidates.size() > 0) {
            for (Object o : mentionCandidates) {
                if (o instanceof User) {
                    User item = (User) o;
                    final String tagName = item.getDisplayName().trim().toLowerCase(); //get Display Name of any user
                    final String[] tagNames = tagName.split(" "); //split display name into array

                    //A two-part search matches first and last name separately
                    if (queries.length == 2) {
                        if (tagNames.length > 1 && tagNames[0].toLowerCase().startsWith(queries[0].toLowerCase())
                                && tagNames[1].toLowerCase().startsWith(queries[1].toLowerCase())) {
                            addParticipant(item, filterTags);
                        }
                    } else { //otherwise only the start of the whole name is matched
                        if (tagName.startsWith(queries[0].toLowerCase())) {
                            addParticipant(item, filterTags);
                        }
                    }
                }
            }
        }
        return filterTags;
    }

    @Override
    public boolean isSuggestionsVisible() {
        return memberSuggestionRecyclerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean hasMoreMessages() {
        return hasMoreMessages;
    }

    @Override
    public List<String> getUserIds() {
        return memberIds;
    }

    @Override
    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public List<Message> getPendingMessages() {
        return pendingMessages;
    }

    /**
     * On a touch down, an expanded attachment sheet hides when the touch falls outside it, and the
     * sticker popup dismisses when the touch falls on the toolbar. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior != null &&
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect hitRect = new Rect();
            persistentBottomSheet.getGlobalVisibleRect(hitRect);
            if (!hitRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && stickerPopup != null &&
                stickerPopup.isShowing()) {
            Rect hitRect = new Rect();
            toolbar.getGlobalVisibleRect(hitRect);
            if (hitRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                stickerPopup.dismiss();
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
