/*
 * Follows each way the SDK reaches the call module from the example host: the Calls tab and its
 * missed-call badge, the call button in contact search, the voice and video buttons on a profile
 * and in a chat header, call-back taps on missed-call rows, and call pushes. CallUtils records
 * each request in static fields, which are cleared before each test and read back as "type userId"
 * strings through asked. The last test empties the call app id in the manifest metadata and
 * rebuilds NorrerexUI. It then checks that the tab, the buttons, the settings entry and push
 * handling are all gone.
 */
package com.norrerex.uisdk.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.norrerex.apisdk.model.User;
import com.norrerex.callsdk.CallListFragment;
import com.norrerex.callsdk.utils.CallUtils;
import com.norrerex.example.ExampleHost;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.search.SearchContactsActivity;
import com.norrerex.uisdk.settings.UserProfile;
import com.norrerex.uisdk.settings.UserSettings;
import com.norrerex.uisdk.settings.VideoResolutionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The SDK's call paths, from the example host with the call module's stand-in on its class path. */
@RunWith(RobolectricTestRunner.class)
public class CallPathsTest extends ScreenTestSupport {

    /**
     * The Robolectric application that intents and pushes are built against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The module keeps what it was asked for the process; this test's app has asked nothing yet. */
    @Before
    public void nothingAskedYet() {
        CallUtils.calls.clear();
        CallUtils.notifications.clear();
        // Reset because the tab test waits for this count to reach exactly 2.
        CallUtils.missedCallCount = 0;
    }

    /** The calls the module was asked for: type and user id. */
    private static List<String> asked() {
        // Each recorded call becomes a string such as "voice u-bob", in the order asked, so tests
        // compare one whole list.
        return CallUtils.calls.stream().map(c -> c.type + " " + c.user.getId()).collect(Collectors.toList());
    }

    private NorrerexMainActivity openMain() {
        return open(NorrerexMainActivity.class, new Intent(app, NorrerexMainActivity.class));
    }

    private UserProfile openBobsProfile() {
        // Opens the profile by user id; the name view becomes visible once the user has loaded
        // from the server, which is what the wait checks.
        UserProfile profile = open(UserProfile.class, new Intent(app, UserProfile.class).putExtra("user_id", "u-bob"));
        waitFor(() -> profile.tvUserName.getVisibility() == View.VISIBLE);
        return profile;
    }

    /** Taps a view, then lets ButterKnife take clicks again. */
    private static void click(View view) {
        view.performClick();
        // Idling runs the posted re-enable, so the next click on a ButterKnife-bound view is not
        // ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCallsTabIsTheModulesPageAndTheModuleGetsTheMissedCallCount() {
        NorrerexMainActivity main = openMain();
        // Carol's missed voice and video calls are unread.
        waitFor(() -> CallUtils.missedCallCount == 2 && texts(main.mBottomNavigationView).contains("2"));
        tap(main.mBottomNavigationView, "Calls");
        // The Calls tab is the fourth page, index 3, after Recent, Contacts and Groups.
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(main.pagerAdapter.getItem(3) instanceof CallListFragment);
    }

    @Test
    public void theCallButtonOpensSearchWithCallOptionsAndCallsBob() {
        NorrerexMainActivity main = openMain();
        // The call button starts contact search, which follow opens with a parcelled copy of the
        // started intent.
        main.fabMakeCall.performClick();
        SearchContactsActivity search = follow(main, SearchContactsActivity.class);
        waitFor(() -> row(search.recyclerView, "Bob Njoroge") != null);
        View bob = row(search.recyclerView, "Bob Njoroge");
        // Opened from the call button, each row shows its status view.
        assertEquals(View.VISIBLE, bob.findViewById(R.id.status).getVisibility());
        // In this mode the view with id mute asks for a voice call to that row's user.
        bob.findViewById(R.id.mute).performClick();
        assertEquals(List.of("voice u-bob"), asked());
    }

    @Test
    public void bobsProfileAndChatHeaderAskForCallsTheVideoOneAtTheChosenResolution() {
        UserSettings settings = open(UserSettings.class, new Intent(app, UserSettings.class));
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // Waits for the settings rows to load, including the resolution entry that is present with
        // the call module.
        waitFor(() -> shown(list).contains("Video call resolution"));
        tap(list, "Video call resolution");
        VideoResolutionsActivity resolutions = follow(settings, VideoResolutionsActivity.class);
        RecyclerView choices = resolutions.findViewById(R.id.recycler_view);
        rows(choices); // laid out, so its rows exist to tap
        // The chosen resolution is stored, and the later video call carries it in its user object.
        tap(choices, "640 x 480");

        UserProfile profile = openBobsProfile();
        click(profile.voiceCallView);
        click(profile.videoCallView);
        // messageView starts the chat with Bob, which is then followed as a started activity.
        profile.messageView.performClick();
        ConversationActivity chat = follow(profile, ConversationActivity.class);
        // The header's call buttons appear only after the chat has loaded.
        waitFor(() -> chat.callOptionsView.getVisibility() == View.VISIBLE);
        click(chat.ivVoiceCall);
        click(chat.ivVideoCall);
        // Profile and chat header each ask once per type, in tap order.
        assertEquals(List.of("voice u-bob", "video u-bob", "voice u-bob", "video u-bob"), asked());
        User called = CallUtils.calls.get(3).user;
        assertEquals("640 x 480", called.configuration);
        // The first number of "640 x 480" lands in the height field and the second in the width
        // field.
        assertEquals(Integer.valueOf(640), called.video_resolution_height);
        assertEquals(Integer.valueOf(480), called.video_resolution_width);
    }

    @Test
    public void tappingAMissedCallCallsBackWithTheSameType() {
        ConversationActivity chat = open(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra("chatId", chatWith("u-carol")));
        // Waits for the input to be enabled and the video call row to show before tapping either
        // row.
        waitFor(() -> chat.etMessage.isEnabled() && row(chat.messageRecyclerView, "Video call") != null);
        // tap finds "Call back" inside that row and clicks its nearest clickable parent; each row
        // calls back with its own call type.
        tap(row(chat.messageRecyclerView, "Voice call"), "Call back");
        tap(row(chat.messageRecyclerView, "Video call"), "Call back");
        assertEquals(List.of("voice u-carol", "video u-carol"), asked());
    }

    @Test
    public void aCallPushReachesTheModule() {
        RemoteMessage push = new RemoteMessage.Builder("to").setData(Map.of("callerId", "u-bob")).build();
        // The same RemoteMessage object reaches the module's record.
        NorrerexUI.getInstance().processNorrerexCallNotification(app, push);
        assertEquals(List.of(push), CallUtils.notifications);
    }

    @Test
    public void withTheManifestsEmptyAppIdEveryCallPathStaysOff() {
        // Writes an empty app id into the manifest metadata; clearing the instance and calling
        // ensureInitialized makes the UI read it again.
        ExampleHost.setMetaData("com.norrerex.call.AGORA_APP_ID", "");
        NorrerexUI.instance = null;
        NorrerexUI.ensureInitialized();

        NorrerexMainActivity main = openMain();
        // Only the three base tabs remain, with no Calls tab and no badge.
        assertEquals(List.of("Recent", "Contacts", "Groups"), texts(main.mBottomNavigationView));
        assertEquals(View.GONE, main.fabMakeCall.getVisibility());
        UserProfile profile = openBobsProfile();
        assertEquals(View.GONE, profile.voiceCallView.getVisibility());
        profile.messageView.performClick();
        ConversationActivity chat = follow(profile, ConversationActivity.class);
        waitFor(() -> chat.etMessage.isEnabled());
        // Once loaded, the chat header keeps its call buttons hidden.
        assertEquals(View.GONE, chat.callOptionsView.getVisibility());
        UserSettings settings = open(UserSettings.class, new Intent(app, UserSettings.class));
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // Three settings rows, without the video resolution entry.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Even a push given straight to the call handler is not passed on to the module.
        NorrerexUI.getInstance().processNorrerexCallNotification(app, new RemoteMessage.Builder("to").build());
        assertTrue(CallUtils.notifications.isEmpty());
    }
}
