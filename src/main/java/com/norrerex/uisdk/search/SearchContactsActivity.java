/*
 * Lets the user pick up to ten contacts or group conversations and either sends each a text
 * message or forwards a JSON array of messages to all of them. onCreate reads the intent extras,
 * creates the presenter and loads contacts and groups, reusing the static lists of the contacts
 * and groups fragments when they are filled. Each submitted query is answered from a per-query
 * cache, by filtering the in-memory contact list, or by presenter searches whose callbacks set
 * contactSearchDone and groupSearchDone. While only one half has answered, a null placeholder row
 * sits at loadMoreIndex. Selection state is kept in selectedItems, selectedUsers and
 * selectedConversations, which toggleSelection and ItemRemovedListener update together and the
 * send button reads.
 */
package com.norrerex.uisdk.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.services.query.MessageQuery;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.apisdk.utils.OkHttpUtils;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.common.adapter.OnlineContactAdapter;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.groups.GroupsListFragment;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.interfaces.SearchFilterListener;
import com.norrerex.uisdk.search.item.SearchItem;
import com.norrerex.uisdk.search.presenter.SearchPresenter;
import com.norrerex.uisdk.search.presenter.SearchPresenterImpl;
import com.norrerex.uisdk.search.view.SearchView;
import com.norrerex.uisdk.ui.SpacingItemDecoration;
import com.norrerex.uisdk.ui.search.MaterialSearchView;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.SnackbarUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the SearchView passed to SearchPresenterImpl; several callbacks wrap their work in
 * runOnUiThread so they can be called from any thread, and the SearchFilterListener methods start
 * calls instead of filtering.
 */
public class SearchContactsActivity extends AppCompatActivity implements SearchView,
        MaterialSearchView.QueryTextListener, SearchFilterListener {

    @BindView(R.id.toolbar_container)
    public View toolbarContainer;
    @BindView(R.id.error_message) public TextView tvError;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.message_layout) public View errorView;
    @BindView(R.id.error_icon) public ImageView ivErrorIcon;
    @BindView(R.id.send_btn) public ImageView ivSentIcon;
    @BindView(R.id.selected_recycler_view) public RecyclerView selectedRecyclerView;
    @BindView(R.id.shimmer_view_container) public ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.top_divider) public View divider;
    @BindView(R.id.search_view) public MaterialSearchView searchView;
    @BindView(R.id.selected_view) public View selectedChatView;

    /**
     * Set by the presenter through setLoading. When true, every submit calls
     * presenter.searchUsers and skips both the cache and the in-memory filter.
     */
    public boolean useLocalSearch = false;
    /**
     * True whenever the intent carries the "show_only_contacts" key, whatever its value; group
     * loading and conversation search are then skipped and groupSearchDone is forced true.
     */
    public boolean showOnlyContacts = false;
    /**
     * hideKeyboard closes the search view only while this is false.
     */
    public boolean isFinishedLoading = true;
    /**
     * Reset to false on each submit; set by showError for contacts and filterByQuery for groups,
     * and cacheSearchResults treats results as complete only when both are true.
     */
    public boolean contactSearchDone = false;
    public boolean groupSearchDone = false;
    public boolean isShareOption = false;

    /**
     * Needs both the intent flag and NorrerexUI enabling voice/video calls; passed to both list
     * adapters.
     */
    public boolean showCallOptions = false;

    // This is for loading more
    public int loadMoreIndex = 0;

    /**
     * Backs the horizontal strip of chosen items and holds selectedItems itself, so every change
     * to that list is followed by a notify call here.
     */
    public OnlineContactAdapter selectedAdapter;
    /**
     * Shows contactResults as the default list; recyclerView swaps between this adapter and
     * searchAdapter.
     */
    public SearchListAdapter contactsAdapter;
    public SearchListAdapter searchAdapter;
    public SearchPresenter presenter;

    public Context context;

    // Contacts
    public List<SearchItem> contactResults = new ArrayList<>();

    /**
     * Static and replaced with an empty map in every onCreate. Lookups use the lowercased query,
     * while cacheSearchResults stores under whatever query its callback passes.
     */
    public static HashMap<String, List<SearchItem>> searchCache;

    // Contacts Search Results
    public List<SearchItem> searchResults = new ArrayList<>();

    // Selected user or conversation
    public List<SearchItem> selectedItems = new ArrayList<>();
    /**
     * Split by type from selectedItems and passed to the presenter's user and conversation
     * searches.
     */
    public List<User> selectedUsers = new ArrayList<>();
    public List<Conversation> selectedConversations = new ArrayList<>();


    // Sending message as fallback
    public String messageBody;
    /**
     * Parsed from the "forward_messages" extra; when it is non-empty, onSendClick forwards it
     * instead of sending messageBody.
     */
    public JSONArray forwardMessages;

    public List<SearchItem> pendingResults = new ArrayList<>();
    /**
     * Raw users and conversations; handed to the presenter through getAdapterItems and
     * getSearchResults.
     */
    public List<Object> contactsData = new ArrayList<>();
    public List<Object> groupsData = new ArrayList<>();

    /**
     * Each request-starting submit appends "contact_search" or "group_search" plus the unlowered
     * query; the whole list is cancelled through OkHttpUtils when the query text is cleared.
     */
    public List<String> pendingRequestTags = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pm_activity_search);
        this.context = this;

        // Must run before setupViews, which dereferences the bound views.
        ButterKnife.bind(this);

        // Cached results from an earlier instance of this screen are dropped.
        searchCache = new HashMap<>();

        // Set specific data extras
        showOnlyContacts = getIntent().hasExtra("show_only_contacts");
        isShareOption = getIntent().getBooleanExtra("is_share_option", false);
        messageBody = getIntent().getStringExtra("message_body");
        showCallOptions = getIntent().getBooleanExtra("show_call_options", false) &&
                NorrerexUI.getInstance().isVideoVoiceCallEnabled();

        // If parsing fails, forwardMessages stays null and onSendClick sends messageBody to each
        // item instead.
        if (getIntent().getStringExtra("forward_messages") != null &&
                !getIntent().getStringExtra("forward_messages").isEmpty()) {
            try {
                forwardMessages = new JSONArray(getIntent().getStringExtra("forward_messages"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        presenter = new SearchPresenterImpl(this);

        setupViews();

        presenter.loadSearchSettings();

        // Taps in the default list use ContactClickListener and in the search list
        // ContactSelectListener; both positions feed toggleSelection or openConversation.
        contactsAdapter = new SearchListAdapter(context, showCallOptions, new ContactClickListener(this));
        contactsAdapter.setActionListener(this);
        recyclerView.setAdapter(contactsAdapter);

        // Set global search result adapter
        searchAdapter = new SearchListAdapter(context, showCallOptions, new ContactSelectListener(this));
        searchAdapter.setActionListener(this);

        selectedAdapter = new OnlineContactAdapter(context, true, selectedItems, new ItemRemovedListener());
        selectedRecyclerView.setAdapter(selectedAdapter);

        // When the contacts fragment already holds items, they are reused and recent users load at
        // once; otherwise loadFriends answers through showUsers, which fills contactsData and then
        // loads recent users.
        if (ContactsListFragment.mainItems == null || ContactsListFragment.mainItems.size() == 0) {
            presenter.loadFriends();
        } else {
            contactsData.addAll(ContactsListFragment.mainItems);
            presenter.loadRecentUsers();
        }

        // Same reuse-or-load choice for group conversations, which showConversations completes.
        if (!showOnlyContacts) {
            if (GroupsListFragment.conversationItems == null ||
                    GroupsListFragment.conversationItems.size() == 0) {
                presenter.loadGroupConversations();
            } else {
                groupsData.addAll(GroupsListFragment.conversationItems);
                presenter.loadRecentConversations();
            }
        }

        // Passing 0, 0 turns off the entry animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit item is hidden; only the search item is shown and attached to searchView.
        getMenuInflater().inflate(R.menu.pm_menu_create, menu);

        MenuItem item = menu.findItem(R.id.submit);
        item.setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setIcon(R.drawable.pm_ic_search_black_24dp);
        searchItem.setVisible(true);
        searchView.setMenuItem(searchItem);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Calls super.onBackPressed directly, so the slide-out animation of this class's
        // onBackPressed is not applied.
        if (item.getItemId() == android.R.id.home) {
            // close this activity
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);

        if (item != null) {
            // mutate gives this menu icon its own drawable state, so the tint does not reach other
            // users of the same resource.
            Drawable icon = item.getIcon();
            icon.mutate();
            icon.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary),
                    PorterDuff.Mode.SRC_ATOP);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void hideKeyboard() {
        // The search view is closed only while isFinishedLoading is false.
        if (!isFinishedLoading) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchView.closeSearch();
                }
            });
        }
    }

    @Override
    public void saveRecentSearch(String error) {
        // The argument is ignored; the empty-result view is shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorView();
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showUsers(List<User> users) {
        // contactsData is replaced on the calling thread, and loadRecentUsers then runs on the UI
        // thread.
        contactsData.clear();
        contactsData.addAll(users);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.loadRecentUsers();
            }
        });
    }

    @Override
    public void showConversations(List<Conversation> conversations) {
        // Same pattern as showUsers, for group conversations and loadRecentConversations.
        groupsData.clear();
        groupsData.addAll(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.loadRecentConversations();
            }
        });
    }

    @Override
    public void clearResults() {
        // Binds contactResults without switching threads, so it must be called on the UI thread.
        showShimmer(false);
        contactsAdapter.setItems(contactResults);
    }

    @Override
    public void setLoading(boolean localSearch) {
        useLocalSearch = localSearch;
    }

    @Override
    public void showError(final String query) {
        // Marks the contact half as answered, then merges on the UI thread.
        contactSearchDone = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cacheSearchResults(query);
            }
        });
    }

    @Override
    public void filterByQuery(final String query) {
        // Marks the group half as answered, then merges on the UI thread.
        groupSearchDone = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cacheSearchResults(query);
            }
        });
    }

    /**
     * Merges a search half into the visible results. Example: contacts answer first with 3 rows,
     * so loadMoreIndex becomes 3 and a null is appended at index 3; when groups answer, the entry
     * at index 3 is removed and loadMoreIndex resets to 0. If the first half returns nothing,
     * loadMoreIndex stays 0 and no placeholder is added.
     */
    public void cacheSearchResults(final String query) {
        showShimmer(false);
        if (contactSearchDone && groupSearchDone) {
            if (loadMoreIndex > 0) {
                searchResults.remove(loadMoreIndex);
                searchAdapter.notifyItemRemoved(loadMoreIndex);
                loadMoreIndex = 0;
            }
            searchAdapter.setItems(searchResults);
            recyclerView.setAdapter(searchAdapter);
        } else {
            searchAdapter.setItems(searchResults);
            recyclerView.setAdapter(searchAdapter);
            loadMoreIndex = searchResults.size();
            if (loadMoreIndex > 0) {
                searchResults.add(null);
                searchAdapter.notifyItemInserted(loadMoreIndex);
            }
        }

        // The copy keeps the cache entry fixed when searchResults is cleared or refilled. A
        // partial copy holds the null placeholder until the complete result overwrites the same
        // key.
        List<SearchItem> cachedList = new ArrayList<>();
        cachedList.addAll(searchResults);

        searchCache.put(query, cachedList);

        // An empty partial result leaves the error view hidden; it appears only when both halves
        // are done and nothing was found.
        if (searchResults.size() > 0) {
            hideErrorView();
        } else if (contactSearchDone && groupSearchDone) {
            showErrorView();
        }
    }

    @Override
    public void addFilter(SearchItem item) {
        // Used by the adapters' action listener: this starts a video call to the row's user.
        GlobalFunctionsUtil.startVoiceVideoCall("video", item.getUser());
    }

    @Override
    public void removeFilter(SearchItem item) {
        // Starts a voice call to the row's user.
        GlobalFunctionsUtil.startVoiceVideoCall("voice", item.getUser());
    }

    @Override
    public void setQueryText(String error) {
        // The argument is ignored; only the shimmer is stopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShimmer(false);
            }
        });
    }

    @Override
    public List<SearchItem> getRecentItems() {
        // Returns the live list, not a copy, so whatever the caller adds is what clearResults
        // later binds.
        return contactResults;
    }

    @Override
    public List<Object> getAdapterItems() {
        // Returns live lists: contactsData here, groupsData from getSearchResults and
        // searchResults from getSelectedItems.
        return contactsData;
    }

    @Override
    public List<Object> getSearchResults() {
        return groupsData;
    }

    @Override
    public List<SearchItem> getSelectedItems() {
        return searchResults;
    }

    @Override
    public void setVisibleTab(int position) {
        // Only notifies; the caller must already have removed the row from the adapter's list.
        contactsAdapter.notifyItemRemoved(position);
    }

    @Override
    public void addResultItem(final int position, final SearchItem searchObject) {
        // searchObject is unused; posting to recyclerView runs the change notice on the UI thread
        // after current layout work.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                contactsAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        showShimmer(false);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Always returns false. There are three paths: a cached hit, an in-memory filter when all
     * contacts are loaded, and presenter searches otherwise or when useLocalSearch is set.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Logcat.d(SearchContactsActivity.class, "onQueryTextSubmit called, query: " + query);
        // Null or empty submissions do nothing.
        if (query == null || query.isEmpty()) {
            return false;
        }
        // Lowercased with the default locale; the cache and all searches use this form.
        String searchQuery = query.toLowerCase();

        contactSearchDone = false;
        groupSearchDone = false;

        hideErrorView();

        if (!useLocalSearch) {
            // An empty cached list counts as a miss, so that query is searched again.
            if (searchCache.get(searchQuery) != null && !searchCache.get(searchQuery).isEmpty()) {
                searchAdapter.setItems(searchCache.get(searchQuery));
                recyclerView.setAdapter(searchAdapter);
                return false;
            }

            // Contacts are searched on the server while not all are loaded. Example: 50 in
            // contactsData against 120 totalContacts leads to searchFriends.
            if (contactsData.size() < ContactsListFragment.totalContacts) {
                showShimmer(true);
                searchResults.clear();
                recyclerView.setAdapter(searchAdapter);
                pendingRequestTags.add("contact_search" + query);
                presenter.searchFriends(searchQuery, selectedUsers);

                if (!showOnlyContacts) {
                    pendingRequestTags.add("group_search" + query);
                    presenter.searchConversations(searchQuery, selectedConversations);

                } else {
                    // Without a group search, this flag lets cacheSearchResults finish after the
                    // contact half alone.
                    groupSearchDone = true;
                }
            } else {
                // All contacts are in memory: the default list is copied into searchAdapter and
                // filtered there, so contactsAdapter's list stays whole.
                searchAdapter.setItems(new ArrayList<SearchItem>(contactsAdapter.getItems()));
                searchAdapter.filterItems(searchQuery, selectedItems);
                recyclerView.setAdapter(searchAdapter);

                searchResults.clear();
                searchResults.addAll(new ArrayList<SearchItem>(searchAdapter.getItems()));

                // The contact half is answered at once, so only the group search remains pending.
                contactSearchDone = true;

                if (showOnlyContacts) {
                    if (searchResults.isEmpty()) {
                        showErrorView();
                    } else {
                        hideErrorView();
                    }
                } else {
                    // A null placeholder marks the pending group half when there are contact
                    // matches; with none, the shimmer is shown instead.
                    loadMoreIndex = searchResults.size();
                    if (loadMoreIndex > 0) {
                        searchResults.add(null);
                        searchAdapter.setItems(searchResults);
                    } else {
                        showShimmer(true);
                    }

                    pendingRequestTags.add("group_search" + query);
                    presenter.searchConversations(searchQuery, selectedConversations);
                }
            }
        } else {
            showShimmer(true);
            searchResults.clear();
            recyclerView.setAdapter(searchAdapter);
            pendingRequestTags.add("contact_search" + query);
            presenter.searchUsers(searchQuery, selectedUsers);

            if (!showOnlyContacts) {
                pendingRequestTags.add("group_search" + query);
                presenter.searchConversations(searchQuery, selectedConversations);
            } else {
                groupSearchDone = true;
            }
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only clearing the text acts: the default list returns and every pending search request
        // is cancelled by tag.
        if (newText.equals("")) {
            if (contactsAdapter.getItemCount() != 0) {
                hideErrorView();
            }

            showShimmer(false);
            recyclerView.setAdapter(contactsAdapter);

            OkHttpUtils.cancelMultipleCallWithTag(pendingRequestTags);
        }
        return false;
    }


    @OnClick(R.id.send_btn)
    public void onSendClick() {
        // Does nothing when no item is selected.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            NorrerexApi api = new NorrerexApiClient(context);

            Norrerex.getInstance().getCurrentUserId();

            JSONArray userIds = new JSONArray();
            JSONArray conversationIds = new JSONArray();

            for (SearchItem item : selectedItems) {
                // In forward mode, ids are collected for one batch forward call; otherwise each
                // item gets its own text message.
                if (forwardMessages != null && forwardMessages.length() > 0) {
                    if (item.getConversation() != null) {
                        conversationIds.put(item.getConversation().getConversationId());
                    } else {
                        userIds.put(item.getUser().getId());
                    }
                    continue;
                }
                MessageQuery.Builder queryBuilder = new MessageQuery.Builder();
                // The body is HTML-escaped and each message gets a random UUID as its id.
                queryBuilder.setMessageBody(TextUtils.htmlEncode(messageBody));
                queryBuilder.setMessageAttachmentType("text");
                queryBuilder.setMessageId(UUID.randomUUID().toString());

                if (item.getConversation() != null) {
                    queryBuilder.setConversationId(item.getConversation().getConversationId());
                } else {
                    queryBuilder.setUserId(item.getUser().getId());
                }

                api.sendMessage(null, queryBuilder.build(), null);
            }

            // One forwardMessages call covers every collected user and conversation.
            if (conversationIds.length() > 0 || userIds.length() > 0) {
                api.forwardMessages(forwardMessages, userIds, conversationIds,
                        new SearchResponseHandler(this));
            }

            Toast.makeText(context, context.getResources().getString(R.string.pm_sending_message) + "...",
                    Toast.LENGTH_SHORT).show();
            // The screen closes right after the requests are issued, without waiting for their
            // responses.
            finish();
        }
    }

    /**
     * position indexes the search list or the default list, depending on the flag. An already
     * chosen item is deselected. A new one is added only while fewer than ten are chosen, so the
     * eleventh shows a snackbar.
     */
    public void toggleSelection(int position, boolean isGlobalResultsList) {
        SearchItem itemObject = (isGlobalResultsList) ? searchAdapter.getItems().get(position) :
                contactsAdapter.getItems().get(position);

        divider.bringToFront();
        ivSentIcon.bringToFront();

        int index = selectedItems.indexOf(itemObject);
        if (index >= 0) {
            itemObject.setSelected(!itemObject.isSelected());
            selectedItems.remove(index);
            // The index inside selectedItems, not the list position, is what the strip is told was
            // removed.
            selectedAdapter.notifyItemRemoved(index);

            searchAdapter.notifyItemChanged(position);

            // The same object may also sit in the default list, so that row is refreshed too.
            index = contactResults.indexOf(itemObject);
            if (index >= 0) {
                contactsAdapter.notifyItemChanged(index);
            }

            if (itemObject.getConversation() != null) {
                selectedConversations.remove(itemObject.getConversation());
            } else {
                selectedUsers.remove(itemObject.getUser());
            }
        } else if (selectedItems.size() < 10){
            itemObject.setSelected(!itemObject.isSelected());
            selectedItems.add(itemObject);
            selectedAdapter.notifyDataSetChanged();
            searchAdapter.notifyItemChanged(position);

            index = contactResults.indexOf(itemObject);

            if (index >= 0) {
                contactResults.set(index, itemObject);
                contactsAdapter.notifyItemChanged(index);
            }

            // Scrolls the strip to the newly added last chip.
            selectedRecyclerView.smoothScrollToPosition(selectedItems.size() -1);

            if (itemObject.getConversation() != null) {
                selectedConversations.add(itemObject.getConversation());
            } else {
                selectedUsers.add(itemObject.getUser());
            }
        } else {
            SnackbarUtils.showSimpleSnackbar(recyclerView, context.getResources().getString(R.string.pm_max_share_limit));
        }

        updateSelectionView();
    }

    public void showShimmer(boolean show) {
        if (show) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmer();
        } else {
            shimmerViewContainer.setVisibility(View.GONE);
            shimmerViewContainer.stopShimmer();
        }
    }

    public void openConversation(int position, boolean isGlobalResultsList) {
        SearchItem itemObject = (isGlobalResultsList) ? searchAdapter.getItems().get(position) :
                contactsAdapter.getItems().get(position);

        ConversationUtils.startConversationActivity(context, itemObject);
    }


    /**
     * The shimmer is shown from the start until a callback or query hides it. The pull-to-refresh
     * gesture is disabled.
     */
    private void setupViews() {
        toolbarContainer.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupSearchView();

        // Force show shimmer
        showShimmer(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);

        ivErrorIcon.setImageResource(R.drawable.pm_ic_no_search_result);
        tvError.setText(getResources().getString(R.string.pm_no_data_msg));

        // The cast requires the send button's background to be a GradientDrawable, and the same
        // holds for the divider below; mutate keeps the colour and orientation changes local to
        // these views.
        GradientDrawable drawable = (GradientDrawable) ivSentIcon.getBackground();
        drawable.mutate();
        drawable.setColor(ContextCompat.getColor(context, R.color.themeButtonColor));

        drawable = (GradientDrawable) divider.getBackground();
        drawable.mutate();
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        divider.setBackground(drawable);

        selectedRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = selectedRecyclerView.getItemAnimator();
        // Turning off change animations stops notifyItemChanged from cross-fading chips in the
        // strip.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    private void setupSearchView() {
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.pm_custom_cursor);
        searchView.setEllipsize(true);
        // The clear icon is copied by mutate before being tinted grey.
        Drawable mCloseIcon =  ContextCompat.getDrawable(context, R.drawable.pm_ic_clear_black_24dp);
        mCloseIcon.mutate();

        mCloseIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_grey),
                PorterDuff.Mode.SRC_ATOP));
        searchView.setCloseIcon(mCloseIcon);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchViewListener(new SearchViewCloseListener(this));
    }

    public void updateSelectionView() {
        // The strip and send button are visible only while something is selected; on empty, the
        // strip is also fully refreshed.
        if (selectedItems.size() > 0) {
            selectedChatView.setVisibility(View.VISIBLE);
            ivSentIcon.setVisibility(View.VISIBLE);
        } else {
            selectedAdapter.notifyDataSetChanged();
            selectedChatView.setVisibility(View.GONE);
            ivSentIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping a chip in the selected strip deselects it and refreshes its row in whichever of the
     * two lists still contains it.
     */
    private class ItemRemovedListener implements OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            SearchItem itemObject = selectedItems.get(position);
            itemObject.setSelected(!itemObject.isSelected());
            selectedItems.remove(position);
            selectedAdapter.notifyItemRemoved(position);

            int index = contactResults.indexOf(itemObject);
            if (index >= 0) {
                contactsAdapter.notifyItemChanged(index);
            }
            index = searchResults.indexOf(itemObject);
            if (index >= 0) {
                searchAdapter.notifyItemChanged(index);
            }

            if (itemObject.getConversation() != null) {
                selectedConversations.remove(itemObject.getConversation());
            } else {
                selectedUsers.remove(itemObject.getUser());
            }

            updateSelectionView();
        }
    }
}
