/*
 * Hosts the messenger home screen: a view pager of recent chats, contacts, groups and, when calls
 * are enabled and the call list class loads, a call list, switched only by a bottom navigation
 * bar. onCreate binds the views, clears the cached current chat room, marks the messenger active,
 * builds pages and tabs through initViews and setupBottomNavigation, loads stored rich links in
 * the background and routes any push extras to a conversation. The lifecycle callbacks keep the
 * static IS_MESSENGER_ACTIVE and IS_RECENT_CHAT_VISIBLE flags and their NorrerexPreferences copies
 * in step. Clicks on the header and on the floating buttons all go through onClick, which opens
 * search, new-conversation or call screens and then closes the floating menu.
 */
package com.norrerex.uisdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.response.TotalCountResponse;
import com.norrerex.apisdk.network.services.ApiService;
import com.norrerex.apisdk.utils.NorrerexPreferences;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.common.adapter.FragmentTabAdapter;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.groups.GroupsListFragment;
import com.norrerex.uisdk.richlinkdatabase.RichLinkDatabaseManager;
import com.norrerex.uisdk.richlinkdatabase.RichLinkTask;
import com.norrerex.uisdk.search.SearchContactsActivity;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.CustomViewPager;
import com.norrerex.uisdk.ui.bottomNavigationBar.BottomNavigationBar;
import com.norrerex.uisdk.ui.bottomNavigationBar.BottomTabItem;
import com.norrerex.uisdk.ui.fab.CustomFloatingActionButton;
import com.norrerex.uisdk.ui.fab.FloatingActionMenu;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.ChatPopupMenu;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.ImageLoader;
import com.norrerex.uisdk.utils.PreferenceStore;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as a user event handler in onCreate and removes itself in onDestroy; apart from
 * onUserUpdated, which does nothing, every user event callback here only defers to the interface
 * default.
 */
public class NorrerexMainActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener,
        View.OnClickListener, NorrerexUserEventHandler {

    /**
     * Search header row; initViews casts its layout params to AppBarLayout.LayoutParams, so it
     * must sit directly inside an AppBarLayout or that cast throws ClassCastException.
     */
    @BindView(R.id.searchViewLayout)
    public View headerView;
    @BindView(R.id.home_button)
    public TextView tvHome;
    @BindView(R.id.search)
    public TextView tvSearch;
    @BindView(R.id.userProfile)
    public CircularImageView ivUserProfile;
    @BindView(R.id.newChat)
    public CustomFloatingActionButton fabNewChat;
    @BindView(R.id.createGroup)
    public CustomFloatingActionButton fabNewGroup;
    @BindView(R.id.call)
    public CustomFloatingActionButton fabMakeCall;
    @BindView(R.id.fab_menu)
    public FloatingActionMenu fabMenu;
    @BindView(R.id.bottom_navigation)
    public BottomNavigationBar mBottomNavigationView;
    /**
     * Swiping is turned off in initViews, so only the bottom bar changes pages, and the offscreen
     * page limit set there keeps every page alive.
     */
    @BindView(R.id.view_pager)
    public CustomViewPager viewPager;

    public ImageLoader imageLoader;
    public FragmentTabAdapter pagerAdapter;
    public AppBarLayout.LayoutParams headerLayoutParams;
    public NorrerexUtils norrerexUtils;
    public ChatPopupMenu userOptionsMenu;
    public Context context;
    /**
     * Read once in onCreate from NorrerexUI; when false the header shows a chat title and gets no
     * click listener, so it never opens search.
     */
    public boolean isSearchEnabled;
    public NorrerexApi norrerexApi;
    public static boolean isUserSearchEnabled = false;

    /**
     * These static flags are mirrored into NorrerexPreferences on each change, so code reading
     * either one sees the same value.
     */
    public static boolean IS_MESSENGER_ACTIVE = false;
    public static boolean IS_RECENT_CHAT_VISIBLE = true;
    /**
     * Shared by every instance of this activity; it stays empty until LoadRichLinksTask finishes
     * and is then replaced with all stored rich link rows.
     */
    public static List<RichLinkTask> mRichLinkTask = new ArrayList<>();
    /**
     * Passed to setFirstSelectedPosition; nothing in this class changes it from 0, so the bar
     * starts on the recent chats tab.
     */
    public int selectedTab = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logcat.d(NorrerexMainActivity.class, "onCreate: " + bundle);
        setContentView(R.layout.pm_activity_messenger);
        context = this;
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; every @BindView field is null before this line.
        ButterKnife.bind(this);
        GlobalFunctionsUtil.hideKeyboard(context);

        norrerexUtils = NorrerexUtils.getInstance();
        // Stores an empty string as the current chat room id under a key that ends in the current
        // user's id, so each user has a separate entry; onResume writes it again.
        norrerexUtils.getCacheManagerInstance().putAsync("current_chat_room_id" + Norrerex.getInstance().getCurrentUserId(), "", String.class, null);
        imageLoader = new ImageLoader(context);
        userOptionsMenu = new ChatPopupMenu(context);
        Norrerex.addUserEventHandler(this);
        norrerexApi = new NorrerexApiClient(context);
        IS_MESSENGER_ACTIVE = true;
        NorrerexPreferences.setMessengerActive(getApplicationContext(), IS_MESSENGER_ACTIVE);
        IS_RECENT_CHAT_VISIBLE = true;
        NorrerexPreferences.setRecentChatVisible(getApplicationContext(), IS_RECENT_CHAT_VISIBLE);
        isSearchEnabled = NorrerexUI.getInstance().isEnableSearch();
        // initViews reads isSearchEnabled and calls fetchCurrentUser, which uses norrerexApi, so
        // both must be set above before this call.
        initViews();
        // The database read runs on a background thread, so mRichLinkTask is still empty when
        // onCreate returns.
        loadRichLinks();
        // Only a launch with extras takes this path. A chatId plus isSingleChat=true (a boolean, or
        // the string "true" of a push tap) opens that conversation directly; any other extras count
        // as a notification click.
        if (getIntent().getExtras() != null) {
            Bundle chatInfo = norrerexUtils.getPushNotificationData(getIntent().getExtras());
            // If the isSingleChat key is missing, getBoolean returns the false default, so the
            // launch falls to the notification-click branch.
            if (chatInfo.containsKey("chatId") && chatInfo.getBoolean("isSingleChat", false)) {
                ConversationUtils.startConversationActivityWithBundle(context, chatInfo);
            } else {
                norrerexUtils.pushNotificationsClicked();
            }
        }
        Norrerex.getInstance().setUserOnline();
        // The cache date is written only when none is stored, so later launches keep the first
        // date; Locale.ENGLISH keeps the two-digit day, two-digit month and four-digit year in
        // ASCII digits whatever the device locale.
        if (PreferenceStore.getCacheDate(context) == null) {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String date = df.format(new Date());
            PreferenceStore.setCacheDate(context, date);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Recent chats count as hidden from the moment the screen leaves the front until onResume
        // sets the flag back to true.
        IS_RECENT_CHAT_VISIBLE = false;
        NorrerexPreferences.setRecentChatVisible(getApplicationContext(), IS_RECENT_CHAT_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        IS_RECENT_CHAT_VISIBLE = false;
        NorrerexPreferences.setRecentChatVisible(getApplicationContext(), IS_RECENT_CHAT_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (norrerexUtils != null) {
            // Returning to this screen resets the cached current chat room id to empty, as in
            // onCreate.
            norrerexUtils.getCacheManagerInstance().putAsync("current_chat_room_id" + Norrerex.getInstance().getCurrentUserId(), "", String.class, null);
        }
        IS_RECENT_CHAT_VISIBLE = true;
        NorrerexPreferences.setRecentChatVisible(getApplicationContext(), IS_RECENT_CHAT_VISIBLE);
        // Both flags go back to true here, undoing what onPause and onStop cleared.
        IS_MESSENGER_ACTIVE = true;
        NorrerexPreferences.setMessengerActive(getApplicationContext(), IS_MESSENGER_ACTIVE);
        Logcat.d(NorrerexMainActivity.class, "OnResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops user events from reaching a destroyed activity; both flags and their
        // preference copies then end false.
        Norrerex.removeUserEventHandler(this);
        IS_MESSENGER_ACTIVE = false;
        NorrerexPreferences.setMessengerActive(getApplicationContext(), IS_MESSENGER_ACTIVE);
        IS_RECENT_CHAT_VISIBLE = false;
        NorrerexPreferences.setRecentChatVisible(getApplicationContext(), IS_RECENT_CHAT_VISIBLE);
    }

    private void initViews() {
        fabMenu.setClosedOnTouchOutside(true);
        fabMenu.setVisibility(View.VISIBLE);
        // With calls enabled there may be four pages, and a limit of 3 keeps all four in memory;
        // without calls, a limit of 2 keeps the three that exist.
        if (NorrerexUI.getInstance().isVideoVoiceCallEnabled()) {
            fabMakeCall.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(3);
        } else {
            fabMakeCall.setVisibility(View.GONE);
            viewPager.setOffscreenPageLimit(2);
        }
        fabMenu.setIconAnimated(false);
        fabNewChat.setOnClickListener(this);
        fabNewGroup.setOnClickListener(this);
        fabMakeCall.setOnClickListener(this);

        Drawable drawable3 = ContextCompat.getDrawable(context, R.drawable.pm_ic_voice_call);
        // mutate gives this drawable its own state, so the white filter does not tint other
        // drawables loaded from the same resource.
        drawable3.mutate();
        drawable3.setColorFilter(new
                PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_white), PorterDuff.Mode.SRC_ATOP));
        fabMakeCall.setImageDrawable(drawable3);

        headerLayoutParams = (AppBarLayout.LayoutParams) headerView.getLayoutParams();
        // SCROLL with ENTER_ALWAYS makes the header scroll off with the content and come back as
        // soon as the user scrolls up.
        headerLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        tvHome.setOnClickListener(this);
        if (isSearchEnabled) {
            tvSearch.setText(context.getResources().getString(R.string.pm_search));
            headerView.setOnClickListener(this);
        } else
            tvSearch.setText(context.getResources().getString(R.string.pm_chat));
        ivUserProfile.setOnClickListener(this);

        // Starts an asynchronous user fetch whose result arrives in CurrentUserCallback, after
        // initViews has returned.
        fetchCurrentUser();
        refreshUi();

        viewPager.setPagingEnabled(false);

        // Pages are added in the same order as the bottom tabs in setupBottomNavigation (recent,
        // contacts, groups, then calls), since a tab position is used directly as the page index.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ConversationUtils.getRecentConversationFragment(null), "");
        pagerAdapter.addFragment(ContactsListFragment.newInstance((Bundle) null), "");
        pagerAdapter.addFragment(GroupsListFragment.newInstance((Bundle) null), "");
        boolean isVideoVoiceCallEnabled = NorrerexUI.getInstance().isVideoVoiceCallEnabled();
        Logcat.d(NorrerexMainActivity.class, "isVideoVoiceCallEnabled: " + isVideoVoiceCallEnabled);
        if (NorrerexUI.getInstance().isVideoVoiceCallEnabled()) {
            try {
                // The call list comes from the optional call SDK, so it is looked up by name
                String nameOfClass = "com.norrerex.callsdk.CallListFragment";
                // Throws ClassNotFoundException when the call SDK is not on the classpath; the
                // catch then skips the call page and the adapter keeps three pages.
                Class<?> callListClass = Class.forName(nameOfClass);
                Logcat.d(NorrerexMainActivity.class, "callListClass: " + callListClass);
                Fragment fragment = Fragment.instantiate(context, nameOfClass);
                if (fragment != null) {
                    pagerAdapter.addFragment(fragment, "");
                }
            } catch (ClassNotFoundException e) {
                Logcat.d(NorrerexMainActivity.class, "ClassNotFoundException: " + e.getException());
                e.printStackTrace();
            }
        }
        // The adapter is attached only after all pages are added, so the pager sees the final page
        // count.
        viewPager.setAdapter(pagerAdapter);
        mBottomNavigationView.setTabSelectedListener(this);
        mBottomNavigationView.setMode(1);
        mBottomNavigationView.setBackgroundStyle(1);
        mBottomNavigationView.setFabActionMenu(fabMenu);
        // Must run after the adapter is filled, because it decides whether to add a calls tab from
        // pagerAdapter.getCount().
        setupBottomNavigation();
    }

    private void setupBottomNavigation() {
        BottomNavigationBar bottomNavigationBar = mBottomNavigationView
                .addItem(new BottomTabItem(R.drawable.pm_ic_recent_tab, getResources().getString(R.string.pm_recent)).setActiveColor(R.color.themeButtonColor).setInactiveColor(R.color.pm_icon_color))
                .addItem(new BottomTabItem(R.drawable.pm_ic_contact_tab, getResources().getString(R.string.pm_contacts)).setActiveColor(R.color.themeButtonColor).setInactiveColor(R.color.pm_icon_color))
                .addItem(new BottomTabItem(R.drawable.pm_ic_group_tab, getResources().getString(R.string.pm_groups)).setActiveColor(R.color.themeButtonColor).setInactiveColor(R.color.pm_icon_color));
        // The calls tab is added only if the call page was added too, so tabs and pages stay one
        // to one; with calls enabled but no call SDK there are three of each.
        if (NorrerexUI.getInstance().isVideoVoiceCallEnabled() && pagerAdapter.getCount() == 4) {
            bottomNavigationBar = bottomNavigationBar.addItem(new BottomTabItem(R.drawable.pm_ic_voice_call, getResources().getString(R.string.pm_calls)).setActiveColor(R.color.themeButtonColor).setInactiveColor(R.color.pm_icon_color));
        }
        // The initial tab must be set before initialise, which builds the bar from the items added
        // so far.
        bottomNavigationBar.setFirstSelectedPosition(selectedTab).initialise();

        if (NorrerexUI.getInstance().isVideoVoiceCallEnabled()) {
            // Resolution defaults and the missed call count are needed only when the calls page
            // exists; the count response is handed to MissedCallCountCallback.
            if (pagerAdapter != null && pagerAdapter.getCount() == 4) {
                ensureVideoResolutionDefaults();
                // The endpoint path is appended straight to the default API URL, so that base is
                // expected to end with a slash.
                String missedCallCountApiUrl = Norrerex.getInstance().getApiDefaultUrl() + "users/unread_missed_calls/count";
                ApiService apiService = new ApiService(context);
                apiService.getResponse(missedCallCountApiUrl, null, null, TotalCountResponse.class, new MissedCallCountCallback(this));
            }
        }
    }

    /**
     * Writes default video resolution settings when any of the four stored values is unset, with
     * null or -1 taken to mean unset. Example: on a fresh install all four are unset, so it stores
     * "960 x 720", width 720, height 960 and position 1; a later call finds all four set and
     * writes nothing.
     */
    private void ensureVideoResolutionDefaults() {
        String selectedResolution = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE).getString("norrerex_video_resolution", null);
        Integer height = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE)
                .getInt("norrerex_video_resolution_height", -1);

        Integer width = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE)
                .getInt("norrerex_video_resolution_width", -1);
        Integer selectedPos = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE)
                .getInt("norrerex_video_resolution_pos", -1);
        if (selectedResolution == null || selectedResolution.isEmpty() || height == -1 || width == -1 || selectedPos == -1) {
            SharedPreferences.Editor editor = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE).edit();
            editor.putString("norrerex_video_resolution", "960 x 720");
            editor.putInt("norrerex_video_resolution_width", 720);
            editor.putInt("norrerex_video_resolution_height", 960);
            editor.putInt("norrerex_video_resolution_pos", 1);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background, so later reads in this process see the new values straight away.
            editor.apply();
        }
    }

    /**
     * Does nothing while the activity is finishing; otherwise runOnUiThread runs
     * ProfileImageRefresher at once when already on the main thread, or posts it there when not.
     */
    private void refreshUi() {
        if (!isFinishing()) {
            runOnUiThread(new ProfileImageRefresher(this));
        }
    }

    private void fetchCurrentUser() {
        norrerexApi.getUser(Norrerex.getInstance().getCurrentUserId(),
                new CurrentUserCallback(this));
    }

    /**
     * The cache key joins a fixed prefix with the current user id, so each signed-in user gets a
     * separate cached User.
     */
    private void cacheLoggedInUser(User loggedInUser) {
        norrerexUtils.getCacheManagerInstance().putAsync("logged_in_user_cache" +
                Norrerex.getInstance().getCurrentUserId(), loggedInUser, User.class, null);
    }

    /**
     * Reads the stored user name, puts it on the header's avatar and refreshes the header image.
     */
    public static void getAndUpdateUserName(NorrerexMainActivity activity) {
        // Reading the preference needs only the activity's context; the view change is posted to
        // the main thread, so this can be called from any thread.
        String userName = NorrerexPreferences.getCurrentUserName(activity.context);
        activity.runOnUiThread(() -> activity.ivUserProfile.setContentDescription(userName));
        activity.refreshUi();
    }

    /**
     * Caches the fetched current user and subscribes to that user's realtime channel.
     */
    public static void subscribeCurrentUserChannel(NorrerexMainActivity activity, User user) {
        // The user is cached before the realtime subscription is added; user must not be null,
        // since its id is read.
        activity.cacheLoggedInUser(user);
        Norrerex.getInstance().addSubscriberOnUser(user.getId());
    }

    @Override
    public void onTabSelected(int position) {
        // Bottom tab positions map one to one onto page indexes, in the order built in initViews.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onTabAttached(int position) {
        // Skips an empty adapter, a tab position past the last page or a null page; otherwise the
        // page's onAttach is called with this activity as context.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0 && position < pagerAdapter.getCount() && pagerAdapter.getItem(position) != null) {
            pagerAdapter.getItem(position).onAttach(context);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each branch starts its own screen or menu, and the floating menu is closed after any
        // handled click.
        Intent intent = null;
        if (view.getId() == R.id.newChat) {
            intent = new Intent(context, SearchContactsActivity.class);
            // Asks the search screen to list contacts only; the call button below also adds
            // show_call_options.
            intent.putExtra("show_only_contacts", true);
            startActivity(intent);
        } else if (view.getId() == R.id.createGroup) {
            intent = ConversationUtils.getNewConversationScreenIntent(context);
            startActivity(intent);
        } else if (view.getId() == R.id.userProfile) {
            // The profile avatar opens the options popup anchored to the tapped view.
            userOptionsMenu.showPopupMenu(view, Constants.USER_OPTION_MENUS);
        } else if (view.getId() == R.id.home_button) {
            onBackPressed();
        } else if (view.getId() == R.id.searchViewLayout) {
            intent = new Intent(context, SearchContactsActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.call) {
            intent = new Intent(context, SearchContactsActivity.class);
            intent.putExtra("show_only_contacts", true);
            intent.putExtra("show_call_options", true);
            startActivity(intent);
        }
        // Runs for every click, header clicks included, so the floating menu never stays open
        // after a choice.
        fabMenu.close(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // As in onCreate, extras pass through getPushNotificationData first. The fallback branch
        // also requires is_redirected_from_push_notification.
        Bundle extras = intent.getExtras();
        // Any new intent, even one without extras, marks the messenger active again.
        IS_MESSENGER_ACTIVE = true;
        NorrerexPreferences.setMessengerActive(getApplicationContext(), IS_MESSENGER_ACTIVE);
        if (extras != null) {
            Bundle chatInfo = norrerexUtils.getPushNotificationData(extras);
            Logcat.d(NorrerexMainActivity.class, "chatInfo: " + chatInfo);
            if (chatInfo.containsKey("chatId") && chatInfo.getBoolean("isSingleChat", false)) {
                ConversationUtils.startConversationActivityWithBundle(context, chatInfo);
            } else if (chatInfo.getBoolean("is_redirected_from_push_notification")) {
                norrerexUtils.pushNotificationsClicked();
            }
            // After any intent with extras, the bar returns to the recent chats tab.
            if (mBottomNavigationView != null) {
                mBottomNavigationView.selectTab(0);
            }
        }

    }

    @Override
    public void onUserUpdated(User user) {

    }

    /**
     * This and the handlers below pass each event straight to the interface default method and add
     * no behaviour of their own.
     */
    @Override
    public void onFriendAdded(User user) {
        NorrerexUserEventHandler.super.onFriendAdded(user);
    }

    @Override
    public void onFriendRemoved(String user) {
        NorrerexUserEventHandler.super.onFriendRemoved(user);
    }

    @Override
    public void onOffline(User user) {
        NorrerexUserEventHandler.super.onOffline(user);
    }

    @Override
    public void onOnline(User user) {
        NorrerexUserEventHandler.super.onOnline(user);
    }

    @Override
    public void onUserBlocked(User user) {
        NorrerexUserEventHandler.super.onUserBlocked(user);
    }

    @Override
    public void onUserBlocked(boolean success, String to) {
        NorrerexUserEventHandler.super.onUserBlocked(success, to);
    }

    @Override
    public void onUserBlocked(User blockedBy, User blockedTo) {
        NorrerexUserEventHandler.super.onUserBlocked(blockedBy, blockedTo);
    }

    @Override
    public void onUserStatusUpdated(User user) {
        NorrerexUserEventHandler.super.onUserStatusUpdated(user);
    }

    @Override
    public void onUserUnBlocked(User blockedBy, User blockedTo) {
        NorrerexUserEventHandler.super.onUserUnBlocked(blockedBy, blockedTo);
    }

    @Override
    public void onUserUnblocked(User user) {
        NorrerexUserEventHandler.super.onUserUnblocked(user);
    }

    @Override
    public void onUserUnblocked(boolean success, String to) {
        NorrerexUserEventHandler.super.onUserUnblocked(success, to);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadRichLinks() {
        new LoadRichLinksTask().execute();
    }

    /**
     * Reads every stored rich link row on a background thread, then swaps the rows into the shared
     * static list on the main thread.
     */
    private class LoadRichLinksTask extends AsyncTask<Void, Void, List<RichLinkTask>> {
        @Override
        public List<RichLinkTask> doInBackground(Void... voids) {
            return RichLinkDatabaseManager.getInstance(context).getDatabase().getTaskDao().getAll();
        }

        @Override
        public void onPostExecute(List<RichLinkTask> list) {
            super.onPostExecute(list);
            // Clearing before addAll replaces the list instead of appending to it, so creating the
            // activity again does not duplicate entries.
            if (mRichLinkTask.size() > 0) {
                mRichLinkTask.clear();
            }
            mRichLinkTask.addAll(list);
        }
    }
}
