/*
 * Settings screen for the signed-in user, with rows for language, notifications, online status
 * and, when calls are available, video resolution. On creation it fills the rows from the cached
 * user, asks the server for the same user, and listens for user and connection events until
 * destroyed. Both loads end in populateSettings, which rebuilds the row list and posts the UI work
 * to the main thread. Edits go through updateUserInfo, which caches and redraws at once and then
 * sends the visibility and notification flags to the server.
 */
package com.norrerex.uisdk.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexConnectionHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.services.query.UserQuery;
import com.norrerex.apisdk.utils.CoreFunctionsUtil;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.cache.CacheManager;
import com.norrerex.uisdk.settings.adapter.SettingsListAdapter;
import com.norrerex.uisdk.settings.model.SettingItem;
import com.norrerex.uisdk.ui.DividerItemDecoration;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

import java.util.ArrayList;
import java.util.List;

public class UserSettings extends AppCompatActivity implements NorrerexUserEventHandler, NorrerexConnectionHandler {

    /**
     * Set to this activity in onCreate; used for resources, views and the API client.
     */
    public Context context;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.retry)
    public TextView tvRetry;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.update_progress)
    public ProgressBar pbUpdate;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    public SettingsListAdapter settingsAdapter;
    /**
     * Online status of the last loaded user; it picks the preselected choice in the status dialog,
     * 0 for online and 1 for offline.
     */
    public boolean visible;
    public boolean pendingUpdate = false;
    public CacheManager cacheManager;
    public User user;
    public NorrerexApi apiClient;
    /**
     * Id of the signed-in user, read once in onCreate; it is part of the cache key and filters
     * user events.
     */
    public String currentUserId;
    /**
     * Rows in order: language, notifications, online status, then the optional video resolution
     * row; showUserInfo relies on indexes 1 and 2.
     */
    public List<SettingItem> settingsItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pm_recycler_view);
        context = this;
        // Must come before setupViews, which uses the bound toolbar, list and retry views.
        ButterKnife.bind(this);

        setupViews();
        // Starts empty so the size check in onUserUpdated fails until a load has filled the rows.
        settingsItems = new ArrayList<>();
        cacheManager = NorrerexUtils.getInstance().getCacheManagerInstance();
        currentUserId = Norrerex.getInstance().getCurrentUserId();
        apiClient = new NorrerexApiClient(context);
        // Keys without an action, such as "setting_language", do nothing when tapped.
        settingsAdapter = new SettingsListAdapter(context, new SettingsItemClickListener(this));
        mRecyclerView.setAdapter(settingsAdapter);

        // The cached user is requested before the fetch, so saved rows can show while the server
        // reply is pending.
        loadCachedUser();
        fetchUser();
        registerHandlers();

        // Slides in from the right; onBackPressed plays the reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing both handlers stops the SDK from calling back into a destroyed activity.
        Norrerex.removeConnectionHandler(this);
        Norrerex.removeUserEventHandler(this);
    }

    private void setupViews() {
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.pm_settings));
        }

        // The loading spinner stays visible until a load hides it.
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context));
        tvRetry.setText(context.getResources().getString(R.string.pm_tap_retry));
        swipeRefreshLayout.setColorSchemeResources(R.color.themeButtonColor);
        // Starts with the swipe spinner off and the retry banner hidden.
        updateRefreshState(false, false);
    }

    /**
     * Replaces this screen with the resolution picker; finish() closes it, so
     * VideoResolutionsActivity starts a fresh settings screen when the user goes back.
     */
    void openVideoResolutions() {
        Intent intent = new Intent(UserSettings.this, VideoResolutionsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows Online and Offline as a single-choice list and passes the chosen index to
     * UserSettingsDialogListener; a visible user sees Online checked.
     */
    void showStatusDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView titleView = new TextView(context);
        titleView.setText(getResources().getString(R.string.pm_select_status));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.pm_body_large_font_size));
        titleView.setTextColor(ContextCompat.getColor(this, R.color.pm_black));
        titleView.setTypeface(null, Typeface.BOLD);

        TypedValue typedValue = new TypedValue();
        // The title gets the theme's list item padding only when the theme defines it; otherwise
        // it has no padding.
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemPaddingLeft, typedValue, true)) {
            int padding = (int) TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
            // Bottom padding is 0 so the title sits right above the choices.
            titleView.setPadding(padding, padding, padding, 0);
        }

        builder.setCustomTitle(titleView);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(context.getResources().getString(R.string.pm_online));
        arrayAdapter.add(context.getResources().getString(R.string.pm_offline));

        builder.setSingleChoiceItems(arrayAdapter, visible ? 0 : 1, new UserSettingsDialogListener(this));

        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    void cacheUser() {
        // The key is the fixed prefix plus currentUserId, the same key loadCachedUser reads, so
        // each signed-in user has a separate entry; no callback is passed, so the write's outcome
        // is not reported.
        cacheManager.putAsync("logged_in_user_cache" + currentUserId, user, User.class, null);
    }

    private void registerHandlers() {
        // Paired with the removals in onDestroy.
        Norrerex.addConnectionHandler(this);
        Norrerex.addUserEventHandler(this);
    }

    private void loadCachedUser() {

        try {
            // UserCacheCallback receives the result; an exception thrown by this call is printed
            // and ignored, leaving the network fetch to fill the screen.
            cacheManager.getAsync("logged_in_user_cache" + currentUserId, User.class,
                    new UserCacheCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.retry)
    public void onRetryClick() {
        retryFetch(false);
    }

    void retryFetch(final boolean showRetry) {
        // Offline, nothing happens: retry stays clickable and the banner keeps its state.
        if (GlobalFunctionsUtil.isNetworkAvailable(context)) {
            // Blocks repeat taps; a failed fetch (ShowRetryRunnable) makes retry clickable again.
            tvRetry.setClickable(false);
            // showRetry decides whether the banner stays visible during the reload; the retry
            // button passes false, which hides it.
            updateRefreshState(true, showRetry);
            fetchUser();
        }
    }

    private void fetchUser() {
        // UserCompletionHandler receives the server's reply.
        apiClient.getUser(currentUserId, new UserCompletionHandler(this));
    }

    void populateSettings(User user, boolean showProgress) {

        this.user = user;
        // The cached user and the server's reply arrive on two threads: each fills its own rows,
        // which then replace the shown ones whole.
        List<SettingItem> settingsItems = new ArrayList<>();
        // Read here so the status dialog preselects the value just loaded.
        visible = this.user.isVisibility();

        settingsItems.add(new SettingItem("setting_language", context.getResources().getString(R.string.pm_default_language), this.user));
        settingsItems.add(new SettingItem("setting_notifications", context.getResources().getString(R.string.pm_notifications), this.user));
        settingsItems.add(new SettingItem("setting_online_status", context.getResources().getString(R.string.pm_im), this.user));
        // Only when calls are available is the resolution row added, so the list has three or four
        // rows.
        if (isCallSdkAvailable()) {
            settingsItems.add(new SettingItem("setting_video_call_resolution", context.getResources().getString(R.string.pm_video_call_resolutions), this.user));
        }
        this.settingsItems = settingsItems;

        // Nothing is sent or posted for a closing screen; the user and rows are still stored.
        if (!isFinishing()) {
            setUserOnline();
            // showProgress is passed on to decide how the progress views end up.
            runOnUiThread(new HideProgressRunnable(this, showProgress));
        }
    }

    void updateRefreshState(boolean refreshing, boolean showRetry) {
        tvRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        // The refreshing state is posted to swipeRefreshLayout and applies after its pending work,
        // while the banner visibility changes at once.
        swipeRefreshLayout.post(new SetRefreshingRunnable(this, refreshing));
    }

    // The call settings are only offered when the call SDK is present and an Agora app id is configured.
    private boolean isCallSdkAvailable() {
        String agoraAppId;

        // Runs on every populateSettings call, so initializeCallSDK is invoked each time the rows
        // are rebuilt; a null result counts as no call SDK.
        Object initResult = GlobalFunctionsUtil.invokeMethod("com.norrerex.callsdk.utils.CallUtils", "initializeCallSDK", new Bundle());

        // Read from the SDK context's meta-data; a missing or empty value hides the resolution
        // row.
        agoraAppId = CoreFunctionsUtil.getMetaDataValue(Norrerex.getInstance().getContext(), "com.norrerex.call.AGORA_APP_ID");

        return initResult != null && agoraAppId != null && !agoraAppId.isEmpty();
    }

    private void setUserOnline() {
        // Only a visible user is marked online; a null or offline user sends nothing.
        if (user != null && user.isVisibility()) {
            apiClient.setUserOnline(new EmptyUserCompletionHandler(this));
        }
    }

    /** Caches the user and shows its notification and status rows. */
    void showUserInfo() {
        // The cache is written before updateUserInfo's request, so it holds the change even if the
        // server call fails.
        cacheUser();
        // These are the notification and online status rows; the language and resolution rows keep
        // their old state.
        settingsItems.get(1).updateFromUser(this.user);
        settingsItems.get(2).updateFromUser(this.user);

        if (!isFinishing()) {
            // runOnUiThread lets this run from a caller off the main thread.
            runOnUiThread(new NotifyAdapterRunnable(this));
        }
    }

    /**
     * Reads the flags from user, so they must be set on it before the call;
     * NoOpUserCompletionHandler receives the server's reply.
     */
    void updateUserInfo() {
        showUserInfo();

        UserQuery userQuery = new UserQuery.Builder()
                .setVisibility(user.isVisibility())
                .setNotification(user.isNotification())
                .build();

        apiClient.updateUserInfo(userQuery, new NoOpUserCompletionHandler(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back key, including its slide
            // animation.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserUpdated(User user) {
        // Events for other users are ignored; the user's own change is shown, not saved again.
        if (user.getId().equals(currentUserId)) {
            this.user = user;
            // Until a load has filled the rows, that load shows the user instead.
            if (settingsItems.size() > 2) {
                showUserInfo();
            }
        }
    }

    @Override
    public void onConnected() {
        // Reloads the user when the connection comes back while the retry banner is showing, with
        // the banner switched to its connecting text while refreshing.
        try {
            if (!isFinishing()) {
                runOnUiThread(new RetryConnectingRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A lost connection leaves the screen as it is; the retry banner comes from a failed fetch
     * instead.
     */
    @Override
    public void onDisconnected() {

    }
}
