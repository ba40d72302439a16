/*
 * Shows the user's group conversations in a two-column grid. The data is a static list shared by
 * the adapter and by helper runnables and listeners that reach the fragment through the static
 * accessors. onCreateView binds the views, builds the adapter and a ConversationListPresenterImpl,
 * asks the cache for stored groups, shows the shimmer placeholder and requests the first page.
 * Most presenter callbacks from ConversationListView switch to the UI thread through
 * runOnUiThread, and only while the fragment is attached; they then update the list, the adapter
 * and the cache. Paging depends on moreAvailable, which is true only after a page of exactly
 * TOTAL_PER_PAGE items, and on a marker item at the list end.
 */
package com.norrerex.uisdk.groups;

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
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.cache.CacheManager;
import com.norrerex.uisdk.groups.presenter.ConversationListPresenter;
import com.norrerex.uisdk.groups.presenter.ConversationListPresenterImpl;
import com.norrerex.uisdk.groups.view.ConversationListView;
import com.norrerex.uisdk.ui.SpacingItemDecoration;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupsListFragment extends Fragment implements ConversationListView {

    /**
     * Static, so every instance sees the same list. onCreateView replaces it with a fresh list,
     * and the adapter is built on that new reference.
     */
    public static List<Object> conversationItems = new ArrayList<>();
    /**
     * Placeholder entries shown by the shimmer grid while the first load runs. setupRecyclerViews
     * fills it with eight of them.
     */
    public List<Object> shimmerItems = new ArrayList<>();

    public Context context;
    public ConversationListPresenter presenter;
    public CacheManager cacheManager;
    public GroupChatAdapter adapter;
    /**
     * loadingMore and moreAvailable are read and written by the scroll and retry helpers through
     * the static accessors. loaded becomes true once appendConversations has replaced the list.
     */
    public boolean loadingMore = false;
    public boolean loaded = false;
    public boolean moreAvailable = false;
    public String currentUserId;
    /**
     * Page size used to decide whether a further page may exist. AppendConversationsRunnable
     * compares against the same value as a literal 30.
     */
    private static final int TOTAL_PER_PAGE = 30;

    @BindView(R2.id.recycler_view) public RecyclerView mRecyclerView;
    @BindView(R2.id.shimmer_recycler_view) public RecyclerView shimmerRecyclerView;
    @BindView(R2.id.update_progress) public ProgressBar pbUpdate;
    @BindView(R2.id.retry) public TextView tvRetry;
    @BindView(R2.id.swipe_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R2.id.message_layout) public View noChatErrorView;
    @BindView(R2.id.error_icon) public ImageView ivError;
    @BindView(R2.id.error_message) public TextView tvErrorMessage;
    @BindView(R2.id.shimmer_group_container) public ShimmerFrameLayout shimmerViewContainer;

    public GroupsListFragment() {
    }

    public static GroupsListFragment newInstance(Bundle bundle) {
        GroupsListFragment fragment = new GroupsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These static accessors let the helper classes in this package reach the fragment's private
     * methods and fields.
     */
    public static Context getFragmentContext(GroupsListFragment fragment) {
        return fragment.context;
    }

    public static void replaceLastItemOf(GroupsListFragment fragment, String item) {
        fragment.replaceLastItem(item);
    }

    public static void requestPageOf(GroupsListFragment fragment, boolean addLoadMoreItem) {
        fragment.requestPage(addLoadMoreItem);
    }

    public static void setLoadingStateOf(GroupsListFragment fragment, boolean isLoading, boolean showRetry) {
        fragment.setLoadingState(isLoading, showRetry);
    }

    public static void runOnUiIfAttachedOf(GroupsListFragment fragment) {
        fragment.runOnUiIfAttached();
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public static boolean setLoadingMore(GroupsListFragment fragment, boolean loadingMore) {
        fragment.loadingMore = loadingMore;
        return loadingMore;
    }

    public static void toggleShimmerOf(GroupsListFragment fragment, boolean showLoading) {
        fragment.toggleShimmer(showLoading);
    }

    public static boolean isLoadingMore(GroupsListFragment fragment) {
        return fragment.loadingMore;
    }

    public static boolean isLoaded(GroupsListFragment fragment) {
        return fragment.loaded;
    }

    public static boolean setMoreAvailable(GroupsListFragment fragment, boolean moreAvailable) {
        fragment.moreAvailable = moreAvailable;
        return moreAvailable;
    }

    public static ConversationListPresenter getPresenter(GroupsListFragment fragment) {
        return fragment.presenter;
    }

    public static GroupChatAdapter getAdapter(GroupsListFragment fragment) {
        return fragment.adapter;
    }

    public static void cacheConversationsOf(GroupsListFragment fragment) {
        fragment.cacheConversations();
    }

    public static void removeLoadingItemOf(GroupsListFragment fragment) {
        fragment.removeLoadingItem();
    }

    public static boolean isMoreAvailable(GroupsListFragment fragment) {
        return fragment.moreAvailable;
    }

    public static void hideNoChatErrorViewOf(GroupsListFragment fragment) {
        fragment.hideNoChatErrorView();
    }

    /**
     * Either posts the load more item or replaces the last item with it and
     * requests the next page from the presenter.
     */
    private void requestPage(boolean addLoadMoreItem) {
        // When true, only an AddLoadMoreRunnable is posted to the list and no page is requested
        // here. When false, the last item becomes the loading marker and the next page is
        // requested.
        if (addLoadMoreItem) {
            scrollToTop();
        } else {
            replaceLastItem("load_more");
            // The offset is the item count before the marker. For example, with 31 items where the
            // last is a retry item, that item becomes "load_more" and the page request starts at
            // 30.
            presenter.loadGroupsPage(conversationItems.size() - 1);
        }
    }

    private void scrollToTop() {
        mRecyclerView.post(new AddLoadMoreRunnable(this));
    }

    /**
     * Replaces the last list item with the given item.
     */
    private void replaceLastItem(String item) {
        // Requires a non-empty list. On an empty list, size() - 1 is -1 and set throws.
        conversationItems.set(conversationItems.size() - 1, item);
        adapter.notifyItemChanged(conversationItems.size() - 1);
    }

    /**
     * Caches the loaded conversations.
     */
    private void cacheConversations() {
        try {
            List<Conversation> convos = new ArrayList<>();
            // Keeps only Conversation entries, so marker strings such as "load_more" never reach
            // the cache.
            for (Object object : conversationItems) {
                if (object instanceof Conversation) {
                    convos.add((Conversation) object);
                }
            }

            // With no conversations nothing is written, so an earlier cache entry for this user
            // stays in place.
            if (convos.size() > 0) {
                Conversation conversation = new Conversation(convos);
                // The key is per user, so different signed-in users keep separate caches.
                // loadCachedConversations builds the same key.
                String key = "group_chat_cache" + currentUserId;
                // Writes in the background with no completion callback, and any exception is only
                // printed.
                cacheManager.putAsync(key, conversation, Conversation.class,
                        null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads previously cached chats.
     */
    private void loadCachedConversations() {
        try {
            String key = "group_chat_cache" + currentUserId;
            // GroupsLoadCallback receives the result later. That can be after
            // presenter.loadGroups() has already been called in onCreateView.
            cacheManager.getAsync(key, Conversation.class, new GroupsLoadCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setups RecyclerView which is responsible for listing user conversations.
     */
    private void setupRecyclerViews() {
        // Setup RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator =  mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // 2 columns in the GridView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

        // Some items span the full width while others occupy a single column.
        gridLayoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(this));
        // The span lookup asks the adapter for view types at layout time. Type 3 spans both
        // columns, so adapter must be set before the first layout pass.
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Setup item decoration.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(8));
        // Set initial state.
        tvRetry.setText(context.getResources().getString(R.string.pm_tap_retry));
        swipeRefreshLayout.setColorSchemeResources(R.color.themeButtonColor);

        // Starts with the retry text hidden and no refresh indicator.
        setLoadingState(false, false);

        ivError.setImageResource(R.drawable.pm_ic_no_group);
        tvErrorMessage.setText(context.getResources().getString(R.string.pm_no_group));

        // Shimmer RecyclerView setup.
        shimmerRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator shimmerItemAnimator =  shimmerRecyclerView.getItemAnimator();
        if (shimmerItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) shimmerItemAnimator).setSupportsChangeAnimations(false);
        }
        // 2 columns in the GridView.
        GridLayoutManager shimmerGridManager = new GridLayoutManager(context, 2);
        // The shimmer grid has no span lookup, so each placeholder takes one column.
        shimmerRecyclerView.setLayoutManager(shimmerGridManager);
        shimmerRecyclerView.addItemDecoration(new SpacingItemDecoration(8));
        // Clearing first keeps the placeholder count at eight when the view is recreated.
        shimmerItems.clear();
        shimmerItems.add("shimmer_item");
        shimmerItems.add("shimmer_item");
        shimmerItems.add("shimmer_item");
        shimmerItems.add("shimmer_item");
        shimmerItems.add("shimmer_item");
        shimmerItems.add("shimmer_item");
        shimmerItems.add("shimmer_item");
        shimmerItems.add("shimmer_item");
    }

    private void reloadConversations(boolean showLoading) {
        // Return if network is not available.
        if (!GlobalFunctionsUtil.isNetworkAvailable(context)) {
            return;
        }
        // Blocks repeated taps while a reload is running. Nothing in this class makes it clickable
        // again.
        tvRetry.setClickable(false);
        // showLoading is passed as showRetry, so the retry text stays visible during the reload
        // only when the caller asks for it.
        setLoadingState(true, showLoading);
        // Request conversations.
        presenter.loadGroups();
    }

    /**
     * Updates the retry text visibility and the swipe refresh loading state.
     * @param isLoading if true, the refresh indicator is shown.
     */
    private void setLoadingState(boolean isLoading, boolean showRetry) {
        // The showRetry flag decides visibility. The isLoading flag only controls the refresh
        // indicator.
        tvRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);

        // The refreshing state is handed to SetRefreshingRunnable on the swipe layout's message
        // queue rather than applied directly.
        swipeRefreshLayout.post(new SetRefreshingRunnable(this, isLoading));
    }

    /**
     * Checks to see if this fragment is currently attached
     * to the application.
     *
     * @return true if attached, false otherwise
     */
    private boolean isAttachedToUi() {
        // Gates every runOnUiThread call, because getActivity() can be null once the fragment is
        // detached.
        return isAdded() && getActivity() != null;
    }

    /**
     * Removes the loading item at the end of the list.
     */
    private void removeLoadingItem() {
        // Also clears loadingMore, so the scroll helper can ask for another page.
        loadingMore = false;
        // Remove the item from list.
        conversationItems.remove(conversationItems.size() - 1);
        // After removal, size() equals the removed index. For example, 31 items become 30 and
        // position 30 is reported as removed.
        adapter.notifyItemRemoved(conversationItems.size());
    }

    /**
     * Hides the empty list error view.
     */
    private void hideNoChatErrorView() {
        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new HideNoChatErrorRunnable(this));
        }
    }

    /**
     * Shows/hides the loading shimmer.
     * @param showLoading true to show, else false if loading has completed.
     */
    private void toggleShimmer(boolean showLoading) {
        // Shows and starts the animation, or hides and stops it.
        if (showLoading) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmer();
        } else {
            shimmerViewContainer.setVisibility(View.GONE);
            shimmerViewContainer.stopShimmer();
        }
    }


    @Override
    public void refresh() {
        if (isAttachedToUi()) {
            // StopLoadMoreRunnable removes the trailing item and turns off moreAvailable.
            getActivity().runOnUiThread(new StopLoadMoreRunnable(this));
        }
    }

    @Override
    public void setConversations(List<Conversation> conversations) {
        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new AppendConversationsRunnable(this, conversations));
        }
    }

    /**
     * Runs on UI thread only when fragment is attached.
     */
    private void runOnUiIfAttached() {
        if (!isAttachedToUi()) return;

        getActivity().runOnUiThread(new ShowNoChatRunnable(this));
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before the UI update, so no further page is requested after this callback.
        moreAvailable = false;
        runOnUiIfAttached();
    }

    @Override
    public List<Object> getConversations() {
        return conversationItems;
    }

    @Override
    public void addConversation(Conversation conversation) {
        // Return if not group chat or conversation already exists.
        if (!conversation.isGroupChat() || conversationItems.contains(conversation)) {
            return;
        }

        hideNoChatErrorView();
        // New groups go to the top of the list. The adapter is refreshed only while attached,
        // though the list changes either way.
        conversationItems.add(0, conversation);

        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new NotifyDataChangedRunnable(this));
        }
    }

    @Override
    public void updateConversationAt(int position, Conversation conversation) {
        // The list changes at once on the calling thread, and the adapter is told later through a
        // post on the RecyclerView.
        conversationItems.set(position, conversation);
        mRecyclerView.post(new GroupsItemChangedRunnable(this, position));

        cacheConversations();
    }
    @Override
    public void removeConversationAt(int index, Conversation conversation) {
        // Removing shifts later items down by one. The removal is reported for the same index once
        // the posted runnable runs.
        conversationItems.remove(index);
        mRecyclerView.post(new GroupsItemRemovedRunnable(this, index));

        cacheConversations();
    }

    @Override
    public void moveConversationToTop(Conversation conversation) {
        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new MoveConversationToTopRunnable(this, conversation));
        }
    }

    @Override
    public void removeConversation(Conversation conversation) {
        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new RemoveConversationRunnable(this, conversation));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On a re-attach the earlier views still exist, so the list scrolls back to the top. On
        // the first attach mRecyclerView is still null.
        this.context = context;

        // Scroll to top.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is used as the context for the adapters and resources that follow.
        context = getActivity();
        NorrerexUtils instance = NorrerexUtils.getInstance();
        View rootview = inflater.inflate(R.layout.pm_recycler_view, null);
        // Fills the @BindView fields; setupRecyclerViews depends on them.
        ButterKnife.bind(this, rootview);
        setupRecyclerViews();

        // The shared static list is replaced here, after setupRecyclerViews, and the adapter below
        // is given this new list.
        conversationItems = new ArrayList<>();
        currentUserId = Norrerex.getInstance().getCurrentUserId();
        cacheManager = instance.getCacheManagerInstance();

        adapter = new GroupChatAdapter(context, conversationItems,
                new GroupItemClickListener(this), new RetryClickListener(this));
        mRecyclerView.setAdapter(adapter);

        // A second adapter over the placeholder strings feeds the shimmer grid.
        GroupChatAdapter shimmerAdapter = new GroupChatAdapter(context, shimmerItems);
        shimmerRecyclerView.setAdapter(shimmerAdapter);

        // The cache read, the shimmer and the first network request all start after the presenter
        // exists, and loadGroups is called last.
        presenter = new ConversationListPresenterImpl(this);
        // Load cached conversations if there is any.
        loadCachedConversations();
        // Show the loading shimmer.
        toggleShimmer(true);
        presenter.loadGroups();

        setupScrollListener();
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter made in onCreateView stops getting events with the view it served.
        ConversationListPresenterImpl handler = (ConversationListPresenterImpl) presenter;
        Norrerex.removeConnectionHandler(handler);
        Norrerex.removeConversationEventHandler(handler);
    }

    /**
     * Adds the scroll listener to the conversation list.
     */
    private void setupScrollListener() {
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    @OnClick(R2.id.retry)
    public void onRetryClick() {
        reloadConversations(false);
    }

    @Override
    public void appendConversations(List<Conversation> conversations) {
        // Sets moreAvailable from the size of the first page. For example, 30 items means true and
        // 12 means false.
        moreAvailable = conversations.size() == TOTAL_PER_PAGE;
        // The first page replaces everything, including a marker or any cached items already
        // shown.
        conversationItems.clear();
        conversationItems.addAll(conversations);
        loaded = true;
        hideNoChatErrorView();

        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new LoadCompleteRunnable(this));
        }
    }

    @Override
    public void setSearchQuery(String query) {
        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new RetryStateRunnable(this));
        }
    }

    @Override
    public void removeConversationById(String conversationId) {
        if (isAttachedToUi()) {
            getActivity().runOnUiThread(new RetryRequestRunnable(this));
        }
    }

    @Override
    public void clearConversations() {
        try {
            // A reload happens only when the retry text is showing, which is the state left by a
            // failed or blocked load.
            if (isAttachedToUi() && tvRetry.getVisibility() == View.VISIBLE) {
                getActivity().runOnUiThread(new ShowConnectingRunnable(this));
                reloadConversations(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
