/*
 * Checks the settings screens against the test server: the user settings list with its
 * notification switch and online status, the video resolution picker, the blocked users list and
 * the user profile. Changes made through the screens are verified by reading alice's record back
 * from the server or the stored preferences, and by reopening the screen to see that it loads the
 * saved values. The first test also records user update events in order to prove each change was
 * announced once.
 */
package com.norrerex.uisdk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.TestServer;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends ScreenTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheUsersSettingsAndSavesNotificationsAndStatusOnce() {
        // Opened from the main screen, whose chats subscribe alice to her own user's events.
        open(NorrerexMainActivity.class, new Intent(app, NorrerexMainActivity.class));
        // Filled in event order, so the final assertion also checks order.
        List<String> updated = new ArrayList<>();
        // Registered after the main screen is open, so the events arrive over the subscription it
        // set up.
        Norrerex.addUserEventHandler(new NorrerexUserEventHandler() {
            @Override
            public void onUserUpdated(User user) {
                updated.add(user.getId());
            }
        });
        UserSettings settings = open(UserSettings.class, new Intent(app, UserSettings.class));
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // With the example host's call module, the video call resolution row comes last.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        List<View> rows = rows(list);
        // Row 0 is not checked; rows 1 and 2 hold the notification switch and the online status.
        assertEquals(List.of("Notifications"), texts(rows.get(1)));
        assertEquals(List.of("Online status", "Online"), texts(rows.get(2)));
        SwitchCompat notifications = rows.get(1).findViewById(R.id.notification_setting_switch);
        assertTrue(notifications.isChecked());

        notifications.performClick();
        // The switch is saved to alice's user record on the server.
        waitFor(() -> !asUser("alice", "GET", "users/u-alice", null).get("notification").getAsBoolean());
        assertFalse(notifications.isChecked());

        rows.get(2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the status dialog sets alice to offline.
        shadowOf(dialog).clickOnItem(1);
        waitFor(() -> !asUser("alice", "GET", "users/u-alice", null).get("visibility").getAsBoolean());
        waitFor(() -> texts(rows(list).get(2)).contains("Offline"));

        settings.onBackPressed();
        // A new instance must read both saved values back.
        RecyclerView reopened = open(UserSettings.class, new Intent(app, UserSettings.class)).findViewById(R.id.recycler_view);
        waitFor(() -> reopened.getAdapter().getItemCount() == 4 && texts(rows(reopened).get(2)).contains("Offline"));
        assertFalse(((SwitchCompat) rows(reopened).get(1).findViewById(R.id.notification_setting_switch)).isChecked());
        // Each change was announced once and not saved again: bob's, announced after them, comes next.
        JsonObject quiet = new JsonObject();
        quiet.addProperty("notification", false);
        // Bob's change acts as a marker: once his event arrives, any repeated save of alice's
        // would already have been recorded.
        asUser("bob", "PUT", "users/me", quiet);
        waitFor(() -> updated.contains("u-bob"));
        // Exactly one event per change of alice's: notifications, then status.
        assertEquals(List.of("u-alice", "u-alice", "u-bob"), updated);
    }

    @Test
    public void choosingAResolutionSavesAndMarksIt() {
        VideoResolutionsActivity screen = open(VideoResolutionsActivity.class, new Intent(app, VideoResolutionsActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<View> rows = rows(list);
        // Row 1 starts as the marked resolution.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.selected_resolution).getVisibility());

        rows.get(3).findViewById(R.id.row).performClick();
        SharedPreferences prefs = app.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE);
        // Choosing row 3 stores its label, two dimensions and position in the named preferences
        // file; the test pins these values as they are.
        assertEquals("640 x 480", prefs.getString("norrerex_video_resolution", null));
        assertEquals(480, prefs.getInt("norrerex_video_resolution_width", -1));
        assertEquals(640, prefs.getInt("norrerex_video_resolution_height", -1));
        assertEquals(3, prefs.getInt("norrerex_video_resolution_pos", -1));
        // Rows are read again because the list redraws after the choice.
        rows = rows(list);
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.selected_resolution).getVisibility());
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.selected_resolution).getVisibility());
    }

    @Test
    public void unblockingAUserFromTheBlockedListUnblocksHerOnTheServer() throws Exception {
        BlockedContactsActivity screen = open(BlockedContactsActivity.class, new Intent(app, BlockedContactsActivity.class));
        RecyclerView list = screen.contactsFragment.mRecyclerView;
        // Alice has exactly one blocked user, Erin Castillo.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && texts(rows(list).get(0)).contains("Erin Castillo"));

        rows(list).get(0).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unblock Erin Castillo", options.getListView().getAdapter().getItem(0));
        // The unblock option opens a second dialog that asks for confirmation.
        shadowOf(options).clickOnItem(0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The server count drops to zero before the list empties.
        waitFor(() -> asUser("alice", "GET", "users/blocked/count", null).get("count").getAsInt() == 0);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void profileShowsTheUserAndSendMessageOpensTheChat() {
        UserProfile profile = open(UserProfile.class, new Intent(app, UserProfile.class).putExtra("user_id", "u-bob"));
        // The name is hidden until the user has loaded.
        waitFor(() -> profile.tvUserName.getVisibility() == View.VISIBLE);
        assertEquals("Bob Njoroge", profile.tvUserName.getText().toString());
        assertEquals("Online", profile.tvUserStatus.getText().toString());
        assertEquals(View.GONE, profile.pbLoading.getVisibility());

        String[] redirected = new String[1];
        // A one-slot array lets the lambda record the id it receives.
        NorrerexUtils.getInstance().setOnUserProfileListener(id -> redirected[0] = id);
        // With a profile listener set, tapping the profile passes the user id to it.
        profile.profileView.performClick();
        waitFor(() -> "u-bob".equals(redirected[0]));
        profile.messageView.performClick();
        ConversationActivity chat = follow(profile, ConversationActivity.class);
        assertEquals("u-bob", chat.getIntent().getStringExtra("destination"));
        waitFor(() -> texts(chat.messageRecyclerView).contains("Great, see you there."));

        // A user blocked by alice, passed as a model: no online status.
        User erin = TestServer.<User>call(h -> new NorrerexApiClient(app).getUser("u-erin", h)).response;
        UserProfile blocked = open(UserProfile.class, new Intent(app, UserProfile.class).putExtra("user_model", erin));
        // No wait is needed: the name comes from the passed model.
        assertEquals("Erin Castillo", blocked.tvUserName.getText().toString());
        // The online status is hidden for a user alice has blocked.
        assertEquals(View.GONE, blocked.tvUserStatus.getVisibility());
    }
}
