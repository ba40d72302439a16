/*
 * Shows the user's recent conversations in a RecyclerView and serves as the view for
 * RecentChatsPresenter, which pushes data in through the RecentChatsView callbacks. Most callbacks
 * first check that the fragment is still attached and then hand their work to small Runnable
 * classes on the activity's UI thread. Those runnables and listeners reach private state through
 * the static accessors. The shared conversations list holds Conversation objects and string
 * markers such as the load-more footer. After changes, the Conversation entries are written to a
 * per-user cache, and paging relies on PaginationScrollListener together with the loadingMore and
 * hasMorePages flags.
 */
package com.norrerex.uisdk.recentchats;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.ChannelInfo;
import com.norrerex.uisdk.Constants;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.interfaces.OnOptionClickListener;
import com.norrerex.uisdk.recentchats.callbacks.ConversationListView;
import com.norrerex.uisdk.recentchats.callbacks.RecentChatsPresenter;
import com.norrerex.uisdk.recentchats.view.RecentChatsView;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.OptionMenuUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentConversationListFragment extends Fragment implements OnOptionClickListener,
        RecentChatsView {

    public RecentChatAdapter chatAdapter;
    /**
     * onCreateView hands this same instance to the adapter, so it is changed in place rather than
     * reassigned. The Object element type lets it hold both Conversation items and string
     * placeholders.
     */
    public List<Object> conversations;
    public String currentUserId;
    public ConversationListView presenter;
    /**
     * loadingMore marks a page load in progress. dataLoaded is set once appendConversations has
     * filled the list. hasMorePages is true only when the last page came back full.
     */
    public boolean loadingMore = false;
    public boolean dataLoaded = false;
    public boolean hasMorePages = false;

    @BindView(R.id.retry)
    public TextView tvRetry;
    @BindView(R.id.message_layout)
    public View noChatErrorView;
    @BindView(R.id.error_message)
    public TextView tvErrorMessage;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_icon)
    public ImageView ivError;
    @BindView(R.id.update_progress)
    public ProgressBar pbUpdate;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.shimmer_view_container)
    public ShimmerFrameLayout shimmerViewContainer;

    public OptionMenuUtils optionMenuUtils;
    public DialogHelper menuActionHandler;

    /**
     * Set in onAttach and again in onCreateView from getActivity(). It is used for resources,
     * network checks and starting activities.
     */
    public Context context;

    /**
     * Because it is static, one map is shared by every instance of this fragment.
     */
    public static final HashMap<String, ChannelInfo> conversationCallbacks = new HashMap<>();

    public RecentConversationListFragment() {
    }

    public static RecentConversationListFragment newInstance(Bundle args) {
        RecentConversationListFragment fragment = new RecentConversationListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // Accessors used by the listener and runnable classes of this package.
    public static Context getContextOf(RecentConversationListFragment fragment) {
        return fragment.context;
    }

    public static void startConversationAt(RecentConversationListFragment fragment, int position) {
        fragment.startConversation(position);
    }

    public static void replaceLastItemOf(RecentConversationListFragment fragment, String item) {
        fragment.replaceLastItem(item);
    }

    public static void updateRetryStateOf(RecentConversationListFragment fragment, boolean loading, boolean atLast) {
        fragment.updateRetryState(loading, atLast);
    }

    public static boolean setLoadingMore(RecentConversationListFragment fragment, boolean loadingMore) {
        fragment.loadingMore = loadingMore;
        return loadingMore;
    }

    public static void refreshListOf(RecentConversationListFragment fragment) {
        fragment.refreshListOnUi();
    }

    public static void loadMoreItemsOf(RecentConversationListFragment fragment, boolean showFooter) {
        fragment.loadMoreItems(showFooter);
    }

    public static void onLoadFinishedOf(RecentConversationListFragment fragment) {
        fragment.onLoadFinishedOnUi();
    }

    public static void setShimmerVisibleOf(RecentConversationListFragment fragment, boolean visible) {
        fragment.setShimmerVisible(visible);
    }

    public static boolean isLoadingMore(RecentConversationListFragment fragment) {
        return fragment.loadingMore;
    }

    public static boolean setHasMorePages(RecentConversationListFragment fragment, boolean hasMorePages) {
        fragment.hasMorePages = hasMorePages;
        return hasMorePages;
    }

    public static ConversationListView getPresenter(RecentConversationListFragment fragment) {
        return fragment.presenter;
    }

    public static RecentChatAdapter getChatAdapter(RecentConversationListFragment fragment) {
        return fragment.chatAdapter;
    }

    public static void removeLoadMoreItemOf(RecentConversationListFragment fragment) {
        fragment.removeLoadMoreItem();
    }

    public static boolean canLoadMore(RecentConversationListFragment fragment) {
        return fragment.hasMorePages;
    }

    public static List getConversations(RecentConversationListFragment fragment) {
        return fragment.conversations;
    }

    public static void groupConversationsOf(RecentConversationListFragment fragment) {
        fragment.groupConversationsList();
    }

    public List getConversations() {
        return conversations;
    }

    public RecentChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    public Context getContext2() {
        return context;
    }

    public void groupConversations() {
        groupConversationsList();
    }

    public void setShimmerVisibleOf(boolean visible) {
        setShimmerVisible(visible);
    }

    @OnClick(R.id.retry)
    public void onRetryClick() {
        // Reloads from the start with the retry text hidden, but only when the network is
        // available. Otherwise the tap changes nothing.
        loadConversations(false);
    }

    /**
     * The position must hold a Conversation, not a string marker, for the cast to succeed.
     */
    private void startConversation(int position) {
        Conversation conversation = (Conversation) conversations.get(position);
        ConversationUtils.startConversationActivity(context, conversation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // mRecyclerView stays null until onCreateView binds the views, so the scroll to the top
        // happens only on an attach that follows an earlier view creation.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View rootView = inflater.inflate(R.layout.pm_recycler_view, null);

        // Binding has to come before setupRecyclerView and the adapter setup, because both use the
        // bound views.
        ButterKnife.bind(this, rootView);

        // A fresh list for each view. It is the list the adapter below shares.
        conversations = new ArrayList<>();

        NorrerexUtils.getInstance();
        currentUserId = Norrerex.getInstance().getCurrentUserId();

        optionMenuUtils = new OptionMenuUtils(context);
        optionMenuUtils.setOnOptionClickListener(this);
        optionMenuUtils.setTitle(context.getResources().getString(R.string.pm_conversation));

        menuActionHandler = new DialogHelper(context, true);

        setupRecyclerView();

        // The long-click listener is passed only when recent chat options are enabled; otherwise
        // the adapter receives null.
        chatAdapter = new RecentChatAdapter(context, conversations,
                new ConversationClickListener(this),
                NorrerexUI.getInstance().isEnableRecentChatOptions() ? new ConversationLongClickListener(this) : null,
                new RetryClickListener(this));

        mRecyclerView.setAdapter(chatAdapter);

        // The presenter is created after the adapter is attached, and the shimmer placeholder is
        // shown before the first load starts.
        presenter = new RecentChatsPresenter(this);
        setShimmerVisible(true);
        presenter.onLoadStarted();

        attachScrollListener();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter made in onCreateView stops getting events with the view it served.
        RecentChatsPresenter handler = (RecentChatsPresenter) presenter;
        Norrerex.removeConnectionHandler(handler);
        Norrerex.removeUserEventHandler(handler);
        Norrerex.removeConversationEventHandler(handler);
    }

    @Override
    public void onOptionClick(int position, String option) {
        // The position comes from optionMenuUtils, which received it from showOptions, so it
        // indexes this same list. DialogHelper carries out the chosen option string.
        Conversation conversation = (Conversation) conversations.get(position);

        menuActionHandler.performAction(option, conversation, null);
    }

    /**
     * Overwrites the last slot with a marker string without changing the size, so the list must
     * not be empty. Only that row is redrawn.
     */
    private void replaceLastItem(String conversation) {
        conversations.set(conversations.size() - 1, conversation);
        chatAdapter.notifyItemChanged(conversations.size() - 1);
    }

    public void showOptions(int position) {
        Logcat.d(RecentConversationListFragment.class, "showOptionsOnChat");

        Conversation conversation = (Conversation) conversations.get(position);

        // Menu choice, traced: an active group gets the group mute or unmute menu, and a blocked
        // one-to-one chat gets the blocked menu. An unblocked one-to-one chat with more than one
        // member that is not deleted gets the normal mute or unmute menu. Every other case, an
        // inactive group included, gets GROUP_CHAT_OPTIONS.
        boolean isGroupChat = conversation.isGroupChat();
        boolean isMuted = conversation.getMute();
        boolean isActive = conversation.getActive();

        if (isGroupChat && isActive) {
            if (isMuted)
                optionMenuUtils.showOptionMenu(position, Constants.GROUP_CHAT_WITH_UNMUTE_OPTIONS);
            else
                optionMenuUtils.showOptionMenu(position, Constants.GROUP_CHAT_WITH_MUTE_OPTIONS);
        } else if (!isGroupChat) {
            boolean isBlocked = isOneToOneBlocked(conversation);
            if (isBlocked) {
                if (isMuted)
                    optionMenuUtils.showOptionMenu(position, Constants.ONE_TO_ONE_CHAT_BLOCKED_WITH_UNMUTE);
                else
                    optionMenuUtils.showOptionMenu(position, Constants.ONE_TO_ONE_CHAT_BLOCKED_WITH_MUTE);
            } else if (conversation.getMembersList().size() > 1 && !conversation.getDeleted()) {
                if (isMuted)
                    optionMenuUtils.showOptionMenu(position, Constants.ONE_TO_ONE_CHAT_WITH_UNMUTE);
                else
                    optionMenuUtils.showOptionMenu(position, Constants.ONE_TO_ONE_CHAT_WITH_MUTE);
            } else {
                optionMenuUtils.showOptionMenu(position, Constants.GROUP_CHAT_OPTIONS);
            }
        } else {
            optionMenuUtils.showOptionMenu(position, Constants.GROUP_CHAT_OPTIONS);
        }
    }

    /**
     * A one-to-one chat counts as blocked when its member count is not two and its first member is
     * not the current user, compared ignoring case. For example, a single remaining member who is
     * someone else gives true, while exactly two members gives false. Group chats always give
     * false.
     */
    private boolean isOneToOneBlocked(Conversation conversation) {
        boolean isGroup = conversation.isGroupChat();
        if (!isGroup) {
            if (conversation.getMembersList().size() == 2)
                return false;
            else
                return !conversation.getMembersList().get(0).getUserId().equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId());
        } else {
            return false;
        }
    }

    private void setupRecyclerView() {

        // Turning off change animations lets notifyItemChanged redraw a row in place without a
        // change animation.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // A grid with one column lays rows out as a vertical list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        tvRetry.setText(context.getResources().getString(R.string.pm_tap_retry));
        swipeRefreshLayout.setColorSchemeResources(R.color.themeButtonColor);
        // Starts with the retry text hidden and the refresh indicator off.
        updateRetryState(false, false);

        ivError.setImageResource(R.drawable.pm_ic_no_recent_chat);
        tvErrorMessage.setText(context.getResources().getString(R.string.pm_no_recent_chats));
    }

    private void attachScrollListener() {
        mRecyclerView.addOnScrollListener(new PaginationScrollListener(this));
    }

    /**
     * With showFooter set, the footer is added through a post to the RecyclerView. Otherwise the
     * current last row becomes the load_more marker and the presenter gets its index; 30 entries
     * give index 29.
     */
    private void loadMoreItems(boolean showFooter) {
        if (showFooter) {
            showLoadMoreFooter();
        } else {
            replaceLastItem("load_more");
            presenter.onUnreadCountChanged(conversations.size() - 1);
        }
    }

    /**
     * isAtLast decides whether the retry text stays visible during the load. With no network
     * nothing changes, and the retry text stays clickable.
     */
    private void loadConversations(boolean isAtLast) {

        boolean isNetworkAvailable = GlobalFunctionsUtil.isNetworkAvailable(context);

        if (isNetworkAvailable) {
            tvRetry.setClickable(false);

            updateRetryState(true, isAtLast);
            presenter.onLoadStarted();
        }
    }

    private void showLoadMoreFooter() {
        // The post runs the footer insertion in a later UI-thread pass instead of inside the
        // current call.
        mRecyclerView.post(new AddLoadMoreRunnable(this));
    }

    /**
     * Also clears loadingMore so paging can start again. The index passed to notifyItemRemoved is
     * the size after removal, which equals the removed row's old index: 31 entries drop to 30, and
     * row 30 is reported.
     */
    private void removeLoadMoreItem() {
        loadingMore = false;
        conversations.remove(conversations.size() - 1);
        chatAdapter.notifyItemRemoved(conversations.size());
    }

    /**
     * Each hop to the UI thread checks attachment first, because getActivity() is null once the
     * fragment is detached.
     */
    private void refreshListOnUi() {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new RefreshListRunnable(this));
        }
    }

    private void onLoadFinishedOnUi() {

        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new ShowNoChatErrorRunnable(this));
        }
    }

    /**
     * The retry text shows only when atLast is true. setRefreshing is posted so it runs on the UI
     * thread after the current work.
     */
    private void updateRetryState(boolean loading, boolean atLast) {
        tvRetry.setVisibility(atLast ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.post(new SetRefreshingRunnable(this, loading));
    }

    @Override
    public void setConversations(List<Conversation> conversationArrayList) {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new AddConversationsRunnable(this, conversationArrayList));
        }
    }

    @Override
    public void appendConversations(List<Conversation> conversationList) {
        // 30 entries count as a full page, so more may follow: 30 sets hasMorePages and 29 or
        // fewer clears it.
        hasMorePages = conversationList.size() == 30;
        refreshListOnUi();
        // The list is refilled in place, not replaced, so the adapter keeps holding the same
        // object.
        conversations.clear();
        conversations.addAll(conversationList);
        dataLoaded = true;

        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new HideProgressRunnable(this));
        }
        groupConversationsList();
    }

    private void setShimmerVisible(boolean visible) {
        // Hiding also stops the shimmer animation, and showing restarts it.
        if (visible) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmer();
        } else {
            shimmerViewContainer.setVisibility(View.GONE);
            shimmerViewContainer.stopShimmer();
        }
    }

    @Override
    public void addMemberAndMoveToTop(Conversation conversation, String time) {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new AddMemberAndMoveToTopRunnable(this, conversation, time));
        }
    }

    @Override
    public void updateConversation(Conversation conversation) {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new ConversationUpdateRunnable(this, conversation));
        }
    }

    @Override
    public void showLoading() {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new ResetPaginationRunnable(this));
        }
    }

    @Override
    public void showError(String error) {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new ShowRetryRunnable(this));
        }
    }

    @Override
    public void hideLoading() {
        // Paging stops here, and the no-chat view runnable is then posted on the UI thread.
        hasMorePages = false;
        onLoadFinishedOnUi();
    }

    @Override
    public void openConversation(Conversation conversation) {
        if (isAttachedToActivity()) {
            // contains uses Conversation.equals, so an entry already present is not added a second
            // time. New entries go to the top.
            if (!conversations.contains(conversation)) {
                conversations.add(0, conversation);
                getActivity().runOnUiThread(new RefreshAdapterRunnable(this));
            }
        }
    }

    @Override
    public void showEmptyView() {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new RefreshListRunnable(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every row is rebound on resume, so rows show changes made while the fragment was paused.
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateConversationAt(int position, Conversation conversation) {
        // Replaces the entry in place, so the position must be valid for the current list. The row
        // redraw is posted to the RecyclerView, and then the cache is rewritten.
        conversations.set(position, conversation);
        mRecyclerView.post(new ItemChangedRunnable(this, position));
        groupConversationsList();
    }

    /**
     * Only Conversation entries are cached, so string markers are skipped; if none remain, nothing
     * is written and any earlier cache entry stays. The entries are wrapped in one Conversation
     * and stored asynchronously under a key that includes the current user id, so each user has a
     * separate cache. Any exception is printed and swallowed, so a cache failure does not reach
     * the UI update that called this.
     */
    private void groupConversationsList() {
        try {
            List<Conversation> userList = new ArrayList<>();
            for (Object object : conversations) {
                if (object instanceof Conversation) {
                    userList.add((Conversation) object);
                }
            }

            if (userList.size() > 0) {
                NorrerexUtils.getInstance().getCacheManagerInstance().putAsync("recent_chat_cache" + currentUserId,
                        new Conversation(userList), Conversation.class, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void moveConversationToTop(Conversation conversation) {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new MoveConversationToTopRunnable(this, conversation));
        }
    }

    @Override
    public void removeConversationById(String conversationId) {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new RetryRequestRunnable(this));
        }
    }

    @Override
    public void clear() {
        try {
            // Acts only while the retry text is visible. It then shows a connecting state and
            // reloads with the retry text kept visible.
            if (isAttachedToActivity() && tvRetry.getVisibility() == View.VISIBLE) {
                getActivity().runOnUiThread(new ShowConnectingRunnable(this));
                loadConversations(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isAttachedToActivity() {
        // Both conditions guard the getActivity().runOnUiThread calls above, which need a non-null
        // activity.
        return isAdded() && getActivity() != null;
    }

    @Override
    public void removeConversation(Conversation conversation) {
        if (isAttachedToActivity()) {
            getActivity().runOnUiThread(new RemoveConversationRunnable(this, conversation));
        }
    }

    @Override
    public List<Object> getItems() {
        // Returns the live list, not a copy.
        return conversations;
    }
}
