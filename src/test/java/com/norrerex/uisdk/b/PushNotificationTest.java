/*
 * Checks how push messages become system notifications and how they are cleared, reading what was
 * posted through the shadow of the NotificationManager. Pushes are built as data-only
 * RemoteMessage objects and handed to NorrerexUI.processPushNotification. In each case checked,
 * the count of posted notifications runs one above the number of chats shown, and notification id
 * 1 carries the title and text under test. Opening a chat removes that chat's notification and
 * stores it as the open chat in the cache, after which further pushes for that chat post nothing.
 */
package com.norrerex.uisdk.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.norrerex.apisdk.Norrerex;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends ScreenTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system NotificationManager, taken fresh before each test, used to count and
     * read what was posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void freshNotifications() {
        // Kept in static fields, which outlive each test's application.
        PushNotificationManager.notificationManager = null;
        // Emptied so pushes from an earlier test are not shown again alongside this test's.
        PushNotificationManager.pendingMessages.clear();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * Builds a data-only push of the messaging type, carrying the chat id, title and body the
     * notification is made from.
     */
    private static RemoteMessage push(String chatId, String title, String body) {
        return new RemoteMessage.Builder("to").setData(Map.of("messageType", "primemessenger",
                "conversationId", chatId, "title", title, "body", body)).build();
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into "null" rather than throwing, so a missing
        // title fails as a plain mismatch.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void aPushPostsANotificationThatOpensTheChatAndClearingRemovesIt() {
        // The main screen is set up first so it is already running when the notification's tap
        // intent is delivered.
        ActivityController<NorrerexMainActivity> main = Robolectric.buildActivity(NorrerexMainActivity.class,
                new Intent(app, NorrerexMainActivity.class)).setup();
        NorrerexUI.getInstance().processPushNotification(app, push("chat-1", "Carol Lind", "Are you there?"));
        // One chat gives two notifications, with the chat's title and text under id 1.
        assertEquals(2, notifications.size());
        Notification chat = notifications.getNotification(1);
        assertEquals("Carol Lind", text(chat, Notification.EXTRA_TITLE));
        assertEquals("Are you there?", text(chat, Notification.EXTRA_TEXT));

        // The main screen is in front (on another tab) when the notification is tapped.
        main.get().mBottomNavigationView.selectTab(1);
        // Delivers the notification's saved intent through onNewIntent, as tapping it would with
        // the screen already running.
        main.newIntent(shadowOf(chat.contentIntent).getSavedIntent());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chat-1", next.getStringExtra("chatId"));
        // Handling the intent also switches the pager back to the first tab.
        assertEquals(0, main.get().viewPager.getCurrentItem());

        NorrerexUI.getInstance().clearPushNotifications(app);
        // Clearing removes every notification, including the extra one.
        assertEquals(0, notifications.size());
        // What was cleared does not come back with the next push.
        NorrerexUI.getInstance().processPushNotification(app, push("chat-2", "Bob Njoroge", "Hi"));
        // Back to two: the new push shows only Bob's chat, not the cleared one.
        assertEquals(2, notifications.size());
        assertEquals("Bob Njoroge", text(notifications.getNotification(1), Notification.EXTRA_TITLE));
    }

    @Test
    public void openingAChatClearsItsNotificationAndDropsItsPushes() {
        // A real chat id from the server, since the conversation screen loads it when opened.
        String carolChat = chatWith("u-carol");
        NorrerexUI.getInstance().processPushNotification(app, push(carolChat, "Carol Lind", "Are you there?"));
        NorrerexUI.getInstance().processPushNotification(app, push("chat-2", "Bob Njoroge", "Hi"));
        // An ignored push, without a conversation id, leaves the others to repost as they were.
        NorrerexUI.getInstance().processPushNotification(app, push("", "Erin Castillo", "Hello"));
        // Two chats plus the extra notification; the push without a chat id added nothing.
        assertEquals(3, notifications.size());

        // Opening the chat removes its notification during setup, leaving Bob's under id 1.
        open(ConversationActivity.class, new Intent(app, ConversationActivity.class).putExtra("chatId", carolChat));
        assertEquals(2, notifications.size());
        assertEquals("Bob Njoroge", text(notifications.getNotification(1), Notification.EXTRA_TITLE));
        // The cache key for the open chat is this prefix joined with the signed-in user id.
        String openChat = "current_chat_room_id" + Norrerex.getInstance().getCurrentUserId();
        // The id is written asynchronously, so the test waits for it before sending the next push.
        waitFor(() -> carolChat.equals(NorrerexUtils.getInstance().getCacheManagerInstance().get(openChat, String.class).getCachedObject()));
        NorrerexUI.getInstance().processPushNotification(app, push(carolChat, "Carol Lind", "Hello?"));
        // A push for the chat now open posts nothing new.
        assertEquals(2, notifications.size());
    }
}
