package com.norrerex.uisdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.network.mqtt.NorrerexMqttClient;
import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.network.mqtt.NorrerexMqttClient;
import com.norrerex.example.ExampleHost;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.groups.GroupsListFragment;
import com.norrerex.uisdk.richlinkdatabase.RichLinkDatabaseManager;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Screen tests start from the example host's setup: the stand-in server from the seed, alice
 * signed in, the UI initialised. Helpers wait for the screens (network replies and realtime
 * events arrive on other threads and are posted to the main looper), read what they show, and
 * follow the activity a tap starts.
 */
public abstract class ScreenTestSupport {

    protected ChatServer server;

    @Before
    public void startHost() throws Exception {
        // Each test is a fresh app process: the SDK's process-wide singletons start empty.
        NorrerexUI.instance = null;
        NorrerexUtils.instance = null;
        NorrerexUtils.cacheManager = null;
        RichLinkDatabaseManager.instance = null;
        // The realtime handlers are kept for the process too; those of earlier tests' screens go.
        for (String handlers : new String[]{"CONNECTION_HANDLERS", "USER_HANDLERS", "CONVERSATION_HANDLERS"}) {
            ReflectionHelpers.<List<?>>getStaticField(NorrerexMqttClient.class, handlers).clear();
        }
        server = ExampleHost.start("alice", "alice-pass");
        // The realtime client has connected and subscribed once it marks itself as resumed.
        Field client = Norrerex.class.getDeclaredField("mqttClient");
        client.setAccessible(true);
        waitFor(() -> {
            try {
                NorrerexMqttClient mqtt = (NorrerexMqttClient) client.get(Norrerex.getInstance());
                return mqtt != null && mqtt.isOnResume;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void stopHost() {
        // Runs what the test left posted, such as ButterKnife re-enabling clicks after one.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
}
