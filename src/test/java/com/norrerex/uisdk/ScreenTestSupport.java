package com.norrerex.uisdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chatserver.ChatServer;

import com.google.gson.JsonObject;
import com.norrerex.apisdk.TestServer;
import com.norrerex.apisdk.network.mqtt.NorrerexMqttClient;
import com.norrerex.example.ExampleHost;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.conversation.adapter.MessageAdapter;
import com.norrerex.uisdk.groups.GroupsListFragment;
import com.norrerex.uisdk.richlinkdatabase.RichLinkDatabaseManager;
import com.norrerex.uisdk.search.SearchContactsActivity;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Screen tests start from the example host's setup: the stand-in server from the seed, alice
 * signed in, the UI initialised. Helpers wait for the screens (network replies and realtime
 * events arrive on other threads and are posted to the main looper), read what they show,
 * follow the activity a tap starts, and act as other users over HTTP.
 */
public abstract class ScreenTestSupport {

    protected ChatServer server;
    /** The tokens asUser signed in with in this test, by username. */
    private final Map<String, String> tokens = new HashMap<>();

    @Before
    public void startHost() throws Exception {
        // Each test is a fresh app process: the SDK's process-wide singletons start empty.
        NorrerexUI.instance = null;
        NorrerexUtils.instance = null;
        NorrerexUtils.cacheManager = null;
        RichLinkDatabaseManager.instance = null;
        // So do the lists that the screens keep for the process.
        ContactsListFragment.mainItems.clear();
        ContactsListFragment.blockedItems.clear();
        ContactsListFragment.newGroupItems.clear();
        ContactsListFragment.searchResultItems.clear();
        ContactsListFragment.searchCache = null;
        ContactsListFragment.selectedUsers = null;
        ContactsListFragment.selectedPosition = -1;
        ContactsListFragment.totalContacts = 0;
        ContactsListFragment.shouldRestoreSelection = false;
        GroupsListFragment.conversationItems.clear();
        SearchContactsActivity.searchCache = null;
        MessageAdapter.sharedMessages.clear();
        // The realtime handlers are kept for the process too; those of earlier tests' screens go.
        for (String handlers : new String[]{"CONNECTION_HANDLERS", "USER_HANDLERS", "CONVERSATION_HANDLERS"}) {
            ReflectionHelpers.<List<?>>getStaticField(NorrerexMqttClient.class, handlers).clear();
        }
        server = ExampleHost.start("alice", "alice-pass");
        TestServer.waitForRealtime();
    }

    @After
    public void stopHost() {
        // Runs what the test left posted, such as ButterKnife re-enabling clicks after one.
        shadowOf(Looper.getMainLooper()).idle();
        ExampleHost.stop(server);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        TestServer.waitFor(condition);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, opened with a copy of its intent, as on a device. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** Opens the main screen and, from its recent chats, the chat of the row showing the name. */
    public static ConversationActivity openChat(String name) {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        RecyclerView recent = main.findViewById(R.id.recycler_view);
        waitFor(() -> row(recent, name) != null);
        row(recent, name).performClick();
        return follow(main, ConversationActivity.class);
    }

    /** Opens the chat's attachment sheet and taps the option. */
    public static void attach(ConversationActivity chat, String option) {
        chat.ibAttachmentOption.performClick();
        RecyclerView options = chat.persistentBottomSheet.findViewById(R.id.recycler_view);
        rows(options);
        tap(options, option);
    }

    /** Lays a list out at phone size so its rows exist, and returns them. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Every text the rows of a list show. */
    public static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) {
            shown.addAll(texts(row));
        }
        return shown;
    }

    /** The laid-out row of a list that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the view that shows the text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A request to the server as the user, signed in once per test; an IOException fails the test. */
    protected JsonObject asUser(String username, String method, String path, JsonObject body) {
        try {
            String token = tokens.get(username);
            if (token == null) {
                token = TestServer.token(server, username);
                tokens.put(username, token);
            }
            return TestServer.http(server, token, method, path, body);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a message to the chat as the user. */
    protected void send(String from, String chatId, String body) {
        JsonObject message = new JsonObject();
        message.addProperty("conversationId", chatId);
        message.addProperty("body", body);
        asUser(from, "POST", "messages", message);
    }

    /** The id of alice's one-to-one chat with the user. */
    protected String chatWith(String userId) {
        return asUser("alice", "GET", "conversations/one_to_one/" + userId, null)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("conversationId").getAsString();
    }
}
