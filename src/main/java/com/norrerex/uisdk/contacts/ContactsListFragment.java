/*
 * Shows one of three contact lists in a RecyclerView, chosen by the arguments: blocked users, a
 * picker for a new group that leaves out existing participants, or the main list. onCreateView
 * binds the views, reads the flags, builds four adapters and a presenter, picks the adapter, asks
 * for a count and then the first page. The presenter answers through the ContactSelectionView
 * methods, which mostly move work to the UI thread by handing a task built around this fragment to
 * runOnUiThread or post. Those tasks and the click, retry and scroll listeners reach the
 * fragment's private state through the static accessors. The item lists, search cache, selection
 * and contact total are static, so every instance shares them and they outlive a single fragment.
 */
package com.norrerex.uisdk.contacts;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.apisdk.utils.OkHttpUtils;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.cache.CacheManager;
import com.norrerex.uisdk.contacts.presenter.ContactsPresenter;
import com.norrerex.uisdk.contacts.presenter.ContactsPresenterImpl;
import com.norrerex.uisdk.contacts.view.ContactSelectionView;
import com.norrerex.uisdk.interfaces.ValueCallback;
import com.norrerex.uisdk.ui.SpacingItemDecoration;
import com.norrerex.uisdk.ui.WrapContentLinearLayoutManager;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ContactSelectionView so the presenter created in onCreateView can push counts, pages,
 * search results and selection changes back into this screen.
 */
public class ContactsListFragment extends Fragment implements ContactSelectionView {
    @BindView(R2.id.message_layout)
    public View errorView;
    @BindView(R2.id.error_icon)
    public ImageView ivError;
    @BindView(R2.id.error_message)
    public TextView tvErrorMessage;

    @BindView(R2.id.update_progress)
    public ProgressBar pbUpdate;

    @BindView(R2.id.retry)
    public TextView tvRetry;

    /**
     * Set twice: once in onAttach, and again from getActivity() in onCreateView before setupViews
     * and initAdapters read it.
     */
    public Context context;
    @BindView(R2.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R2.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each adapter is built in initAdapters with the same two flags but its own click listener and
     * retry listener; searchAdapter gets no retry listener.
     */
    public ContactAdapter contactAdapter;
    public ContactAdapter searchAdapter;
    public ContactAdapter blockedAdapter;
    public ContactAdapter newGroupAdapter;
    public ContactsPresenter presenter;

    /**
     * Static, so all instances and recreated fragments share these lists. Elements are mixed: User
     * rows, the selectedUsers list itself at index 0 of mainItems when hideProgress inserts it,
     * and String messages written over the last element by setLastItemMessage.
     */
    public static List<Object> mainItems = new ArrayList<>();
    public static List<Object> blockedItems = new ArrayList<>();
    public static List<Object> newGroupItems = new ArrayList<>();
    public static List<Object> searchResultItems = new ArrayList<>();

    /**
     * Filled by showSearchResults, keyed by the title it receives, and read by filterContacts with
     * the lowercased query. Created only when still null, so entries survive new instances.
     */
    public static HashMap<String, List<Object>> searchCache;
    /**
     * The same list object is inserted into mainItems by hideProgress, so changing its contents in
     * place also changes that row.
     */
    public static List<User> selectedUsers;
    public boolean isNewGroupPage, isBlockedContact;
    public boolean showOnlineUsers = false;

    /**
     * -1 means mainItems has no selected-users row at index 0; hideProgress sets 0 when it inserts
     * one. getSelectedCount returns this value.
     */
    public static int selectedPosition = -1;
    /**
     * itemCount is the size of the shown list, less the selected-users row in hideProgress;
     * totalItemCount is the total used to decide whether more pages exist; participantCount is the
     * size of the group_participants argument, or 0.
     */
    public int itemCount = 0, totalItemCount, participantCount;

    /**
     * Zero-based page index sent to the presenter; reset to 0 in reloadContacts and raised in
     * checkLoadMore.
     */
    public int pageNumber = 0;
    /**
     * Static total from the last non-zero count given to setLoadingItem; a non-zero value seeds
     * totalItemCount in prepareFetch and it drops by one when a main-list contact is removed.
     */
    public static int totalContacts;
    public boolean isLoadingMore = false;
    public boolean isDataLoaded = false;
    public List<User> groupParticipants = new ArrayList<>();

    @BindView(R2.id.shimmer_view_container)
    public ShimmerFrameLayout shimmerMainContainer;
    @BindView(R2.id.shimmer_top_container)
    public ShimmerFrameLayout shimmerTopContainer;
    @BindView(R2.id.shimmer_online_view_container)
    public ShimmerFrameLayout shimmerOnlineContainer;
    @BindView(R2.id.shimmer_header_container)
    public ShimmerFrameLayout shimmerHeaderContainer;

    public boolean isMainPage;
    /**
     * When true on the new-group page, onCreateView builds the list from the users already held in
     * mainItems instead of only fetching.
     */
    public static boolean shouldRestoreSelection;
    public ValueCallback<User> selectionListener;
    public String currentUserId;

    public CacheManager cacheManager;
    /**
     * Users whose update arrived while not yet present in newGroupItems; refreshPendingUsers
     * applies them once a page arrives.
     */
    public List<User> pendingUpdates = new ArrayList<>();
    /**
     * Tags of server searches started by filterContacts; all of them are cancelled when the query
     * becomes empty.
     */
    public List<String> requestTags = new ArrayList<>();

    /**
     * The bundle is read in onCreateView under the keys is_new_group_page, is_blocked_contact and
     * group_participants.
     */
    public static ContactsListFragment newInstance(Bundle args) {
        ContactsListFragment fragment = new ContactsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Accessors used by the listeners and runnables of this screen.
    public static int setPageNumber(ContactsListFragment fragment, int pageNumber) {
        // Returns the value just stored so a caller can use the assignment inside an expression.
        fragment.pageNumber = pageNumber;
        return pageNumber;
    }

    public static ContactAdapter getContactAdapter(ContactsListFragment fragment) {
        return fragment.contactAdapter;
    }

    public static void updateNewGroupUser(ContactsListFragment fragment, User user) {
        fragment.updateNewGroupUser(user);
    }

    public static void setLastItemMessage(ContactsListFragment fragment, String message) {
        fragment.setLastItemMessage(message);
    }

    public static void notifyListChanged(ContactsListFragment fragment, List items) {
        fragment.notifyListChanged(items);
    }

    public static void appendUsers(ContactsListFragment fragment, List items, boolean showLoader) {
        fragment.appendUsers(items, showLoader);
    }

    public static void updateShimmerVisibility(ContactsListFragment fragment, boolean show) {
        fragment.updateShimmerVisibility(show);
    }

    public static void showRetry(ContactsListFragment fragment, boolean showLoader, boolean showRetryView) {
        fragment.showRetry(showLoader, showRetryView);
    }

    public static int setItemCount(ContactsListFragment fragment, int itemCount) {
        fragment.itemCount = itemCount;
        return itemCount;
    }

    public static Context getFragmentContext(ContactsListFragment fragment) {
        return fragment.context;
    }

    public static void updateErrorState(ContactsListFragment fragment, boolean hasError) {
        fragment.updateErrorState(hasError);
    }

    public static boolean isNewGroupPage(ContactsListFragment fragment) {
        return fragment.isNewGroupPage;
    }

    public static boolean setLoadingMore(ContactsListFragment fragment, boolean loadingMore) {
        fragment.isLoadingMore = loadingMore;
        return loadingMore;
    }

    public static ContactAdapter getNewGroupAdapter(ContactsListFragment fragment) {
        return fragment.newGroupAdapter;
    }

    public static void requestContacts(ContactsListFragment fragment, boolean showLoader) {
        fragment.requestContacts(showLoader);
    }

    public static void setMainLoading(ContactsListFragment fragment, boolean showLoading) {
        fragment.setMainLoading(showLoading);
    }

    public static boolean isBlockedContact(ContactsListFragment fragment) {
        return fragment.isBlockedContact;
    }

    public static void saveContactsCache(ContactsListFragment fragment) {
        fragment.saveContactsCache();
    }

    public static int getTotalItemCount(ContactsListFragment fragment) {
        return fragment.totalItemCount;
    }

    public static int incrementTotalItemCount(ContactsListFragment fragment) {
        // Post-increment: returns the value before the change, e.g. 10 is returned and the field
        // becomes 11.
        return fragment.totalItemCount++;
    }

    public static int decrementTotalItemCount(ContactsListFragment fragment) {
        // Post-decrement: returns the old value, e.g. 10 is returned and the field becomes 9.
        return fragment.totalItemCount--;
    }

    public static ContactsPresenter getPresenter(ContactsListFragment fragment) {
        return fragment.presenter;
    }

    public static void refreshListState(ContactsListFragment fragment) {
        fragment.refreshListState();
    }

    public static ContactAdapter getSearchAdapter(ContactsListFragment fragment) {
        return fragment.searchAdapter;
    }

    public static void loadNextPage(ContactsListFragment fragment) {
        fragment.loadNextPage();
    }

    public static ValueCallback getSelectionListener(ContactsListFragment fragment) {
        return fragment.selectionListener;
    }

    public static int getParticipantCount(ContactsListFragment fragment) {
        return fragment.participantCount;
    }

    public static boolean isLoadingMore(ContactsListFragment fragment) {
        return fragment.isLoadingMore;
    }

    public static int getPageNumber(ContactsListFragment fragment) {
        return fragment.pageNumber;
    }

    public static boolean isDataLoaded(ContactsListFragment fragment) {
        return fragment.isDataLoaded;
    }

    public static void showContactList(ContactsListFragment fragment) {
        fragment.showContactList();
    }

    public static List getGroupParticipants(ContactsListFragment fragment) {
        return fragment.groupParticipants;
    }

    public static boolean isMainPage(ContactsListFragment fragment) {
        return fragment.isMainPage;
    }

    public static void removeLastItem(ContactsListFragment fragment) {
        fragment.removeLastItem();
    }

    public static ContactAdapter getBlockedAdapter(ContactsListFragment fragment) {
        return fragment.blockedAdapter;
    }

    public static int getItemCount(ContactsListFragment fragment) {
        return fragment.itemCount;
    }

    /**
     * Must run after context and both flags are set, as onCreateView does; the booleans are passed
     * by value, so later changes to the fields do not reach these adapters.
     */
    private void initAdapters() {
        contactAdapter = new ContactAdapter(context, isNewGroupPage, isBlockedContact,
                new ContactClickOpenChatListener(this), new ContactsRetryListener(this));
        blockedAdapter = new ContactAdapter(context, isNewGroupPage, isBlockedContact,
                new BlockedContactSelectListener(this), new ContactsLoadMoreRetryListener(this));
        newGroupAdapter = new ContactAdapter(context, isNewGroupPage, isBlockedContact,
                new NewGroupContactSelectListener(this), new ContactsPageRetryListener(this));
        searchAdapter = new ContactAdapter(context, isNewGroupPage, isBlockedContact,
                new SearchContactSelectListener(this), null);
    }

    @OnClick(R2.id.retry)
    public void onRetryClick() {
        // Passes false, so showRetry(true, false) hides the retry text while the refreshing task
        // is posted with true.
        reloadContacts(false);
    }

    private void reloadContacts(boolean showLoader) {
        // Without a network nothing happens: no request and no message.
        if (GlobalFunctionsUtil.isNetworkAvailable(context)) {
            // Made unclickable so a second tap cannot start another reload while this one runs.
            tvRetry.setClickable(false);
            showRetry(true, showLoader);
            prepareFetch();

            if(isMainPage){
                presenter.loadOnlineFriends();
            }

            // A reload always starts again from the first page, after the count request in
            // prepareFetch.
            pageNumber = 0;
            presenter.loadUserPage(!isBlockedContact, pageNumber);
        }
    }

    /**
     * showRetryView only toggles the retry text; showLoader goes to the task, which is queued
     * through swipeRefreshLayout.post and so runs later on the UI thread.
     */
    private void showRetry(boolean showLoader, boolean showRetryView) {
        tvRetry.setVisibility(showRetryView ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.post(new ContactsRefreshingTask(this, showLoader));
    }

    /**
     * Every runOnUiThread call in this class sits behind this check, because getActivity() is null
     * once the fragment is detached.
     */
    private boolean isFragmentActive() {
        return isAdded() && getActivity() != null;
    }

    private void updateErrorState(boolean hasError) {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsErrorUpdater(this, hasError));
        }
    }

    /**
     * The blocked page asks for a block count, the others for a friend count; the answer is
     * expected through setLoadingItem, which sets the paging total.
     */
    private void prepareFetch() {
        if (isBlockedContact) {
            presenter.loadBlocksCount();
        } else {
            // Zero means no total is known yet, so the current totalItemCount is kept.
            if(totalContacts != 0){
                totalItemCount = totalContacts;
            }
            presenter.loadFriendsCount();
        }
    }

    /**
     * Adds one received page to the list of the active mode and refreshes its adapter; the main
     * mode also rewrites the cache, the new-group mode may ask for the next page.
     */
    private void appendUsers(List<User> items, boolean showLoader) {
        setMainLoading(false);
        // Counts users as received, before participants are removed, so it can be compared with
        // the server total: a page of 20 with 3 participants adds 20 here but only 17 rows.
        loadedCount += items.size();

        if (isBlockedContact) {
            blockedItems.addAll(items);
            if (showLoader) {
                notifyListChanged(blockedItems);
            }
            blockedAdapter.setItems(blockedItems);
            itemCount = blockedItems.size();

        } else if (isNewGroupPage) {
            if(groupParticipants != null && groupParticipants.size() > 0){
                // Relies on User.equals to match participants and changes the caller's list in
                // place.
                items.removeAll(groupParticipants);
            }
            newGroupItems.addAll(items);
            if (showLoader) {
                notifyListChanged(newGroupItems);
                // Pending updates are only applied on this showLoader path.
                refreshPendingUsers();
            }

            newGroupAdapter.setItems(newGroupItems);
            itemCount = newGroupItems.size();
            checkLoadMore();
        } else {
            mainItems.addAll(items);
            if (showLoader) {
                notifyListChanged(mainItems);
            }

            contactAdapter.setItems(mainItems);
            itemCount = mainItems.size();
            // The main mode notifies the whole data set and then saves the list so the next main
            // page can show it from cache.
            contactAdapter.notifyDataSetChanged();
            saveContactsCache();
        }
    }

    /**
     * Only used on the new-group page with participants, where removed participants can leave a
     * page short. Example: total 45, 20 received, not loading, so page 1 is requested;
     * isLoadingMore then blocks a second request until removeLastItem clears it.
     */
    private void checkLoadMore(){
        if(isNewGroupPage && groupParticipants != null && groupParticipants.size() > 0){
            if(loadedCount > 0 && !isLoadingMore && loadedCount < totalItemCount){
                isLoadingMore = true;
                pageNumber++;
                requestContacts(true);
            }
        }
    }

    /**
     * With showLoader a LoadMoreInserter is posted to the recycler view; without it the last
     * element of the active list is overwritten with load_more, so that list must not be empty.
     */
    private void requestContacts(boolean showLoader) {
        if (showLoader) {
            refreshRecycler();
        }
        else {
            setLastItemMessage("load_more");
        }

        // Sends true for friends and false on the blocked page, with the current page index.
        presenter.loadMoreUsers(!isBlockedContact, pageNumber);
    }

    /**
     * Only the main page writes a cache. Just User elements are kept, so the selected-users row
     * and String rows are dropped; the users are wrapped in one User and stored under
     * contacts_cache plus the current user id. An empty list writes nothing, and any exception is
     * printed and ignored.
     */
    private void saveContactsCache() {
        try {
            if (isMainPage) {
                List<User> usersList = new ArrayList<>();
                for (Object item : mainItems) {
                    if (item instanceof User) {
                        usersList.add((User) item);
                    }
                }
                if (usersList.size() > 0) {
                    User user = new User(usersList);
                    cacheManager.putAsync("contacts_cache" + currentUserId, user, User.class, null);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadContactsCache() {
        try{
            // Uses the same key as saveContactsCache; the result arrives later in
            // ContactsCacheCallback.
            cacheManager.getAsync("contacts_cache" + currentUserId, User.class, new ContactsCacheCallback(this));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showDataLoaded() {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsApplyTask(this));
        }
    }

    /**
     * Number of users received so far, counted before participant filtering; restored from
     * mainItems in onCreateView and compared with totalItemCount in checkLoadMore.
     */
    public int loadedCount = 0;

    @Override
    public void setUsers(final List<User> users) {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsReloadTask(this, users));
        }
    }

    @Override
    public void selectUserAt(final int position, User contact) {
        // Queued on the recycler view rather than through runOnUiThread, so there is no
        // isFragmentActive check here.
        mRecyclerView.post(new ContactItemChangedTask(this, position));
    }

    @Override
    public void deselectUserAt(final int position, User contact) {
        mRecyclerView.post(new ContactRemoveTask(this, position));
    }

    @Override
    public void deselectUser(final User contact) {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactAddAfterTask(this, contact));
        }
    }

    @Override
    public void selectItem(int selectedItemPosition) {
        itemCount = selectedItemPosition;
    }

    @Override
    public void deselectItem(int selectedItemPosition) {
        totalItemCount = selectedItemPosition;
    }

    @Override
    public void clearSelection() {
        try {
            if (isFragmentActive() && tvRetry.getVisibility() == View.VISIBLE) {
                getActivity().runOnUiThread(new ContactsConnectingTask(this));
                reloadContacts(true);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(String title) {
        selectedUsers.clear();
        hideProgress();
        selectedPosition = -1;
    }

    @Override
    public void searchFor(final String query) {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsRetryRequestTask(this));
        }
    }

    @Override
    public void showSearchResults(final String title, final List<User> userList) {
        if (isFragmentActive()) {
            int size = userList.size();
            Logcat.d(ContactsListFragment.class, "userList: " + size);
            getActivity().runOnUiThread(new ContactsAddAllTask(this, userList));
        }
        List<Object> clonedSearchList = new ArrayList<>();
        clonedSearchList.addAll(searchResultItems);
        // filterContacts looks up the lowercased query, so this entry is only found when the title
        // has that form.
        searchCache.put(title, clonedSearchList);
    }

    @Override
    public void selectUser(User contact) {
        // Only the blocked page inserts the user.
        if (isFragmentActive() && isBlockedContact) {
            getActivity().runOnUiThread(new ContactsInsertUserTask(this, contact));
        }
    }

    @Override
    public void selectUsers(final List<User> userList) {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsAppendTask(this, userList));
            // Set on the calling thread right after posting, so it can be true before the append
            // task has run.
            isDataLoaded = true;
        }
    }

    @Override
    public void deselectUsers(List<User> userList) {
        // Replaces the contents in place, keeping the same list object that mainItems may hold at
        // index 0.
        selectedUsers.clear();
        selectedUsers.addAll(userList);

        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsStopRefreshTask(this));
        }
        // Then inserts or removes the selected-users row to match the new selection.
        hideProgress();
    }

    @Override
    public void showEmptyState() {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsNotifyTask(this));
        }
    }

    private void refreshListState() {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsRefreshTask(this));
        }
    }

    @Override
    public void refresh() {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsShowLoadingTask(this));
        }
    }

    @Override
    public void hideSelection() {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsClearTask(this));
        }
    }

    private void showContactList() {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsShowListTask(this));
        }
    }

    /**
     * Three paths for a non-empty query: a cached result, a server search while not every contact
     * is loaded, or local filtering. Example: 30 shown plus 2 participants against 50 contacts
     * goes to the server; 48 plus 2 filters locally. An empty query returns to newGroupAdapter.
     * query must not be null.
     */
    public void filterContacts(String query, List<User> users) {
        if (query.equals("")) {
            showContactList();
            mRecyclerView.setAdapter(newGroupAdapter);
            setMainLoading(false);
            // Cancels every request whose tag was collected by earlier server searches.
            OkHttpUtils.cancelMultipleCallWithTag(requestTags);
        } else {
            String lowerCaseQuery = query.toLowerCase();
            showContactList();
            // An empty cached list counts as a miss and falls through to the other paths.
            if (searchCache.get(lowerCaseQuery) != null && !searchCache.get(lowerCaseQuery).isEmpty()) {
                searchAdapter.setItems(searchCache.get(lowerCaseQuery));
                mRecyclerView.setAdapter(searchAdapter);
            } else if (itemCount + participantCount < totalContacts) {
                // Not every contact is loaded yet, so the search goes to the server.
                searchResultItems.clear();
                mRecyclerView.setAdapter(searchAdapter);
                setMainLoading(true);
                // The tag keeps the original case while the presenter receives the lowercased
                // query.
                requestTags.add("contact_search" + query);
                presenter.searchUsers(lowerCaseQuery, groupParticipants, users);
            } else {
                // A new ArrayList is handed over, so searchAdapter and newGroupAdapter do not
                // share one list object.
                searchAdapter.setItems(new ArrayList(newGroupAdapter.getItems()));
                searchAdapter.filterUsers(lowerCaseQuery, users);
                mRecyclerView.setAdapter(searchAdapter);
                // No match shows the error view instead of the list.
                if (searchAdapter.getItems().isEmpty()) {
                    updateErrorState(true);
                } else {
                    showContactList();
                }
            }
        }
    }

    @Override
    public int getSelectedCount() {
        return selectedPosition;
    }

    @Override
    public List<User> getUsers() {
        return selectedUsers;
    }

    /**
     * Returns the live static list, not a copy; the main page wins over the new-group flag, and
     * the blocked list is the fallback.
     */
    @Override
    public List<Object> getSelectedItems() {
        if (isMainPage) {
            return mainItems;
        } else if (isNewGroupPage) {
            return newGroupItems;
        }
        return blockedItems;
    }

    @Override
    public List<Object> getCheckedItems() {
        return mainItems;
    }

    /**
     * Keeps index 0 of mainItems in step with the selection. A non-empty selection with no list at
     * the head inserts selectedUsers there: 10 users plus 2 selected gives 11 elements, itemCount
     * 10, selectedPosition 0. An empty selection with a list at the head removes it by equals and
     * sets selectedPosition to -1.
     */
    @Override
    public void hideProgress() {
        if (isFragmentActive()) {
            if (selectedUsers != null && selectedUsers.size() > 0
                    && (mainItems.size() == 0 || !(mainItems.get(0) instanceof ArrayList))) {
                mainItems.add(0, selectedUsers);
                getActivity().runOnUiThread(new ContactsRefreshRunnable(this));
                itemCount = mainItems.size() - 1;
                selectedPosition = 0;
            } else if ((selectedUsers == null || selectedUsers.size() == 0)
                    && mainItems.size() > 0 && mainItems.get(0) instanceof ArrayList) {
                mainItems.remove(selectedUsers);
                getActivity().runOnUiThread(new ContactsAdapterSyncTask(this));
                itemCount = mainItems.size() - 1;
                selectedPosition = -1;
            }
        }
    }

    @Override
    public void showProgress() {
        // Clears the selection before posting the first-page task.
        selectedUsers.clear();
        selectedPosition = -1;
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsLoadFirstPageTask(this));
        }
    }

    @Override
    public void removeFilter(final String filterKey) {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new ContactsShowRetryTask(this));
        }
    }

    /**
     * The user can appear in both the new-group and search lists, so both adapters are refreshed;
     * it is also dropped from pendingUpdates.
     */
    public void clearUserSelection(final User contact) {
        contact.setContactSelected(false);
        newGroupAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
        pendingUpdates.remove(contact);
    }

    /**
     * Writes a String over the last element and redraws that position. Mode order: blocked first,
     * then the new-group page or any participants, else the main list; the chosen list must not be
     * empty.
     */
    private void setLastItemMessage(String message) {
        if (isBlockedContact) {
            blockedItems.set(blockedItems.size() -1, message);
            blockedAdapter.notifyItemChanged(blockedItems.size() -1);
        }
        else if(isNewGroupPage || (groupParticipants != null && groupParticipants.size() != 0)){
            newGroupItems.set(newGroupItems.size() -1, message);
            newGroupAdapter.notifyItemChanged(newGroupItems.size() -1);
        }
        else {
            mainItems.set(mainItems.size() -1, message);
            contactAdapter.notifyItemChanged(mainItems.size() -1);
        }
    }

    /**
     * Clears isLoadingMore first so a later page can be requested. After removal the new size
     * equals the old last index, e.g. 21 elements lose index 20 and position 20 is reported. Only
     * the new-group branch checks for an empty list.
     */
    private void removeLastItem() {
        isLoadingMore = false;
        if (isBlockedContact) {
            blockedItems.remove(blockedItems.size() -1);
            blockedAdapter.notifyItemRemoved(blockedItems.size());
        }
        else if(isNewGroupPage || (groupParticipants != null && groupParticipants.size() != 0)){
            if(newGroupItems.size() > 0) {
                newGroupItems.remove(newGroupItems.size() - 1);
                newGroupAdapter.notifyItemRemoved(newGroupItems.size());
            }
        }
        else {
            mainItems.remove(mainItems.size() -1);
            contactAdapter.notifyItemRemoved(mainItems.size());
        }
    }

    private void notifyListChanged(List<Object> items) {
    }

    /**
     * The argument is taken as a total count; 0 leaves both totals unchanged. Either way
     * checkLoadMore then decides whether another new-group page is needed.
     */
    @Override
    public void setLoadingItem(int position) {
        if(position != 0) {
            totalContacts = position;
            totalItemCount = position;
        }

        checkLoadMore();
    }

    @Override
    public void markItemRead(int position) {
        selectedPosition = position;
    }

    /**
     * Only notifies the adapter; the element must already be gone from the list, since itemCount
     * is read from its size. The main branch also lowers the static total, rewrites the cache and,
     * if the user was selected, removes it and asks the presenter to refresh.
     */
    @Override
    public void updateUserAt(final int position, final User contact) {
        if (isNewGroupPage) {
            newGroupAdapter.notifyItemRemoved(position);
            itemCount = newGroupItems.size();
            totalItemCount--;
        }
        else if (!isBlockedContact) {
            contactAdapter.notifyItemRemoved(position);
            itemCount = mainItems.size();
            totalItemCount--;
            totalContacts--;
            saveContactsCache();
            if(selectedUsers.indexOf(contact) >= 0){
                selectedUsers.remove(contact);
                presenter.refreshList();
            }
        } else {
            blockedAdapter.notifyItemRemoved(position);
            itemCount = blockedItems.size();
            totalItemCount--;
        }
        refreshListState();
    }

    private void setupScrollListener() {
        // Registered last in onCreateView, after the adapter and first request are in place.
        mRecyclerView.addOnScrollListener(new ContactsScrollListener(this));
    }

    private void refreshRecycler() {
        // Posted so the insertion runs on the UI thread after the current work in its queue.
        mRecyclerView.post(new LoadMoreInserter(this));
    }

    /**
     * Replaces the matching entry by equals; a user not yet loaded is kept in pendingUpdates until
     * refreshPendingUsers finds it.
     */
    private void updateNewGroupUser(User user) {
        int index = newGroupItems.indexOf(user);
        if (index >= 0) {
            newGroupItems.set(index, user);
        }
        else {
            pendingUpdates.add(user);
        }
    }

    /**
     * Applied entries stay in pendingUpdates; clearUserSelection is the only place in this class
     * that removes one. Each match triggers a full data-set notification.
     */
    private void refreshPendingUsers() {
        if (!pendingUpdates.isEmpty()) {
            for (User user : pendingUpdates) {
                int index = newGroupItems.indexOf(user);
                if (index >= 0) {
                    newGroupItems.set(index, user);
                    newGroupAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Three outcomes: shown and animating only when showing on the main page with online users
     * enabled; INVISIBLE, which keeps the space, on the main page with a selection; GONE
     * otherwise. Every hide path stops the animation. selectedUsers must already exist.
     */
    private void updateShimmerVisibility(boolean show){
        if(show && showOnlineUsers && isMainPage) {
            shimmerTopContainer.setVisibility(View.VISIBLE);
            shimmerOnlineContainer.setVisibility(View.VISIBLE);
            shimmerHeaderContainer.setVisibility(View.VISIBLE);
            shimmerTopContainer.startShimmer();
            shimmerOnlineContainer.startShimmer();
            shimmerHeaderContainer.startShimmer();
        }
        else{
            if(selectedUsers.size() != 0 && isMainPage){
                shimmerTopContainer.setVisibility(View.INVISIBLE);
                shimmerOnlineContainer.setVisibility(View.INVISIBLE);
                shimmerHeaderContainer.setVisibility(View.INVISIBLE);
            }
            else {
                shimmerTopContainer.setVisibility(View.GONE);
                shimmerOnlineContainer.setVisibility(View.GONE);
                shimmerHeaderContainer.setVisibility(View.GONE);
            }
            shimmerTopContainer.stopShimmer();
            shimmerOnlineContainer.stopShimmer();
            shimmerHeaderContainer.stopShimmer();
        }
    }

    private void setupViews(){
        // Change animations are turned off so notifyItemChanged, as used by setLastItemMessage,
        // redraws a row without a crossfade.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();

        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(8));
        tvRetry.setText(context.getResources().getString(R.string.pm_tap_retry));
        swipeRefreshLayout.setColorSchemeResources(R.color.themeButtonColor);
        // Starts with the retry text hidden and the refreshing task posted with false.
        showRetry(false, false);
        ivError.setImageResource(R.drawable.pm_ic_no_contact);
    }

    /**
     * Drives the main shimmer directly and the top, online and header shimmers through
     * updateShimmerVisibility with the same flag.
     */
    private void setMainLoading(boolean showLoading){
        if(showLoading){
            shimmerMainContainer.setVisibility(View.VISIBLE);
            shimmerMainContainer.startShimmer();
        }
        else{
            shimmerMainContainer.setVisibility(View.GONE);
            shimmerMainContainer.stopShimmer();
        }
        updateShimmerVisibility(showLoading);
    }

    @Override
    public void clearAll() {
        // The flag is set on the calling thread; the apply task runs later on the UI thread.
        isDataLoaded = true;
        showDataLoaded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // mRecyclerView is only bound after onCreateView, so on the first attach it is null and
        // nothing scrolls.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.pm_recycler_view, null);
        ButterKnife.bind(this, view);
        setupViews();

        NorrerexUtils norrerexUtils = NorrerexUtils.getInstance();
        currentUserId = Norrerex.getInstance().getCurrentUserId();

        cacheManager = norrerexUtils.getCacheManagerInstance();

        if (searchCache == null) {
            searchCache = new HashMap<>();
        }

        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
        }

        if (getArguments() != null) {
            isNewGroupPage = getArguments().getBoolean("is_new_group_page");
            isBlockedContact = getArguments().getBoolean("is_blocked_contact");
            // Can be null when the key is absent, which replaces the empty default list; later
            // code checks for null and participantCount becomes 0.
            groupParticipants = getArguments().getParcelableArrayList("group_participants");
            participantCount = groupParticipants != null ? groupParticipants.size() : 0;
        }

        showOnlineUsers = NorrerexUI.getInstance().isShowOnlineUsers();

        initAdapters();

        presenter = new ContactsPresenterImpl(this);
        if (isBlockedContact) {
            mRecyclerView.setAdapter(blockedAdapter);
        } else if (isNewGroupPage) {
            mRecyclerView.setAdapter(newGroupAdapter);
        } else {
            // Only the main page reads the cache and loads online friends here.
            isMainPage = true;
            loadContactsCache();
            presenter.loadOnlineFriends();
            mRecyclerView.setAdapter(contactAdapter);
        }

        presenter.setOptions(isMainPage, isBlockedContact);
        prepareFetch();

        // Reuses the users already in mainItems instead of waiting for a page; only User elements
        // are copied.
        if (isNewGroupPage && shouldRestoreSelection
                && mainItems != null && mainItems.size() > 0) {
            newGroupItems.clear();
            for(Object user: mainItems){
                if(user instanceof User){
                    ((User)user).setContactSelected(false);
                    newGroupItems.add(user);
                }
            }
            // Counted before participants are removed, matching how appendUsers counts.
            loadedCount = newGroupItems.size();

            if(groupParticipants != null && groupParticipants.size() > 0){
                newGroupItems.removeAll(groupParticipants);
            }

            if(newGroupItems.size() > 0 && newGroupItems.get(0) instanceof ArrayList){
                newGroupItems.remove(0);
            }

            newGroupAdapter.setItems(newGroupItems);
            itemCount = newGroupItems.size();

            // With nothing left after filtering, this falls back to the normal first-page request.
            if(itemCount > 0) {
                setMainLoading(false);
                showContactList();
            }
            else {
                setMainLoading(true);
                presenter.loadUserPage(!isBlockedContact, pageNumber);
            }
        }
        else {
            // Default path: shimmer on and the page at pageNumber, which is 0 on a new instance.
            setMainLoading(true);
            presenter.loadUserPage(!isBlockedContact, pageNumber);
        }
        setupScrollListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter made in onCreateView stops getting events with the view it served.
        ContactsPresenterImpl handler = (ContactsPresenterImpl) presenter;
        Norrerex.removeConnectionHandler(handler);
        Norrerex.removeUserEventHandler(handler);
        Norrerex.removeConversationEventHandler(handler);
    }

    /**
     * Offline nothing happens; online the last row is marked load_more and the current page is
     * requested.
     */
    private void loadNextPage(){
        if (GlobalFunctionsUtil.isNetworkAvailable(context)) {
            requestContacts(false);
        }
    }

    /**
     * Read by the click listeners through getSelectionListener.
     */
    public void setSelectionListener(ValueCallback<User> listener) {
        this.selectionListener = listener;
    }
}
