/*
 * Robolectric tests of the conversation screen against the test server. Most tests open the main
 * screen, tap one of the three recent-chat rows (group, carol, bob) and follow into
 * ConversationActivity. They act through its views, its selection action menu or its toolbar menu,
 * then check both what the list shows and what the server returns through asUser. selectInBobsChat
 * opens bob's chat and long-presses a row to enter the static selection mode, which the @Before
 * step resets. choose rebuilds the toolbar menu, triggers the titled item and confirms its dialog.
 * Events by other users are injected with asUser and send.
 */
package com.norrerex.uisdk.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.richlinkdatabase.RichLinkDatabaseManager;
import com.norrerex.uisdk.richlinkdatabase.RichLinkTask;
import com.norrerex.uisdk.search.SearchContactsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest extends ScreenTestSupport {

    /** The selection mode is static: a chat left in it by an earlier test must not carry it over. */
    @Before
    public void noSelection() {
        ConversationActivity.isSelectionMode = false;
    }

    /** Opens the chat of the given row of the main screen's recent chats (0 group, 1 carol, 2 bob). */
    private ConversationActivity openRecent(int row) {
        return openRecent(open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class)), row);
    }

    private ConversationActivity openRecent(NorrerexMainActivity main, int row) {
        RecyclerView recent = main.findViewById(R.id.recycler_view);
        // Waits for exactly three rows, so the caller's row index maps onto the fixed order of the
        // recent chats.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 3);
        rows(recent).get(row).performClick();
        return follow(main, ConversationActivity.class);
    }

    /** The bodies of the messages in the chat's list, in order. */
    private static List<String> bodies(ConversationActivity chat) {
        List<String> bodies = new ArrayList<>();
        // Messages whose body is null are skipped, so the result holds texts only, in the chat's
        // list order.
        chat.messages.stream().filter(m -> m.getBody() != null).forEach(m -> bodies.add(m.getBody()));
        return bodies;
    }

    /** The newest message of the chat, as the server gives it to alice. */
    private JsonObject newest(ConversationActivity chat) {
        // The server lists messages newest first, so index 0 of "response" is the newest.
        return asUser("alice", "GET", "conversations/" + chat.chatId + "/messages", null)
                .getAsJsonArray("response").get(0).getAsJsonObject();
    }

    /** Whether the row has the view and shows it. */
    private static boolean showing(View row, int id) {
        View view = row.findViewById(id);
        return view != null && view.isShown();
    }

    /** Long-presses the message row showing the text, as laid out in the window. */
    private static void longPress(ConversationActivity chat, String text) {
        // Idling first lets pending layout finish, so the rows to search exist as children.
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        // Every laid-out child is scanned; if several show the text, the last one found is
        // pressed.
        for (int i = 0; i < chat.messageRecyclerView.getChildCount(); i++) {
            if (texts(chat.messageRecyclerView.getChildAt(i)).contains(text)) {
                row = chat.messageRecyclerView.getChildAt(i);
            }
        }
        // The touch point is the row's centre in the RecyclerView's coordinates, from its left and
        // top offsets.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        chat.messageRecyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper one second between DOWN and UP outlasts the platform's
        // long-press timeout, so the gesture counts as a long press and not a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chat.messageRecyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the chat with bob and long-presses the message showing text. */
    private ConversationActivity selectInBobsChat(String text) {
        ConversationActivity chat = openRecent(2);
        // An enabled input box is used throughout as the sign that the chat has finished loading.
        waitFor(() -> shown(chat.messageRecyclerView).contains(text) && chat.etMessage.isEnabled());
        longPress(chat, text);
        assertTrue(ConversationActivity.isSelectionMode);
        return chat;
    }

    /** The titles of the chat menu. */
    private static List<String> menu(ConversationActivity chat) {
        List<String> titles = new ArrayList<>();
        // The menu is rebuilt on each call because its items change with state, for example "Block
        // user" turning into "Unblock".
        chat.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < chat.toolbar.getMenu().size(); i++) {
            titles.add(chat.toolbar.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Picks the chat menu item with the title and confirms the dialog it opens. */
    private static void choose(ConversationActivity chat, String title) {
        waitFor(() -> menu(chat).contains(title));
        Menu menu = chat.toolbar.getMenu();
        // The title's index in a freshly built menu() list matches the toolbar menu's item order,
        // which yields the item id to trigger.
        menu.performIdentifierAction(menu.getItem(menu(chat).indexOf(title)).getItemId(), 0);
        // The picked item is expected to have opened an alert dialog; its positive button confirms
        // the action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Types the text at the cursor, one key at a time. */
    private static void type(ConversationActivity chat, String text) {
        for (char c : text.toCharArray()) {
            // Inserting at the cursor and idling after each character lets text watchers react key
            // by key, which the mention suggestions rely on.
            chat.etMessage.getText().insert(chat.etMessage.getSelectionStart(), String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JsonObject json(String key, Object value) {
        JsonObject json = new JsonObject();
        // Gson turns the value into a JSON tree, so true gives {"typing":true} and a string gives
        // a JSON string under the key.
        json.add(key, new Gson().toJsonTree(value));
        return json;
    }

    @Test
    public void opensAOneToOneChatWithItsMessagesAndMarksItRead() {
        ConversationActivity chat = openRecent(1);
        waitFor(() -> shown(chat.messageRecyclerView).containsAll(List.of("Did you get the photos?", "I sent them last night.")));
        List<String> shown = shown(chat.messageRecyclerView);
        // Older messages sit above newer ones in the list.
        assertTrue(shown.indexOf("Did you get the photos?") < shown.indexOf("I sent them last night."));
        assertEquals("Carol Lind", chat.tvTitle.getText().toString());
        // Opening the chat must bring alice's unread count for it on the server down to 0.
        waitFor(() -> asUser("alice", "GET", "conversations/" + chat.chatId, null).get("unreadMessageCount").getAsInt() == 0);
    }

    @Test
    public void sendsATypedText() {
        ConversationActivity chat = openRecent(2);
        waitFor(() -> shown(chat.messageRecyclerView).contains("Great, see you there.") && chat.etMessage.isEnabled());
        chat.etMessage.setText("See you at ten");
        chat.ibSendMessage.performClick();
        waitFor(() -> "See you at ten".equals(newest(chat).get("body").getAsString()));
        waitFor(() -> shown(chat.messageRecyclerView).contains("See you at ten"));
        // A successful send also empties the input.
        assertEquals("", chat.etMessage.getText().toString());
    }

    @Test
    public void showsBobsMessageAndTypingAsTheyHappen() {
        ConversationActivity chat = openRecent(2);
        waitFor(() -> shown(chat.messageRecyclerView).contains("Great, see you there."));
        String typing = "conversations/" + chat.chatId + "/typing";
        // Typing events are posted as bob; the indicator uses his full name and disappears when
        // false is posted.
        asUser("bob", "POST", typing, json("typing", true));
        waitFor(() -> shown(chat.messageRecyclerView).contains("Bob Njoroge is typing..."));
        asUser("bob", "POST", typing, json("typing", false));
        waitFor(() -> !shown(chat.messageRecyclerView).contains("Bob Njoroge is typing..."));
        send("bob", chat.chatId, "I'll bring snacks");
        waitFor(() -> shown(chat.messageRecyclerView).contains("I'll bring snacks"));
    }

    @Test
    public void repliesWithAQuote() {
        ConversationActivity chat = selectInBobsChat("Hi Alice, are we still on for Saturday?");
        // The quote action shows the selected text above the input; the next send stores it as the
        // message's parentMessage and hides the quote view.
        chat.actionMenu.performIdentifierAction(R.id.action_quote, 0);
        assertEquals(View.VISIBLE, chat.rlQuoteView.getVisibility());
        assertTrue(texts(chat.rlQuoteView).contains("Hi Alice, are we still on for Saturday?"));
        chat.etMessage.setText("Yes, still on");
        chat.ibSendMessage.performClick();
        waitFor(() -> "Yes, still on".equals(newest(chat).get("body").getAsString()));
        assertEquals("Hi Alice, are we still on for Saturday?", newest(chat).getAsJsonObject("parentMessage").get("body").getAsString());
        assertEquals(View.GONE, chat.rlQuoteView.getVisibility());
    }

    @Test
    public void deletesMessagesForMeAndForEveryone() {
        ConversationActivity chat = selectInBobsChat("Great, see you there.");
        chat.actionMenu.performIdentifierAction(R.id.action_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // This delete dialog offers no visible negative choice; confirming removes the message
        // from alice's list and her server copy, leaving the previous message as her newest.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shown(chat.messageRecyclerView).contains("Great, see you there."));
        assertEquals("Yes! 10am at the station.", newest(chat).get("body").getAsString());

        longPress(chat, "Yes! 10am at the station.");
        chat.actionMenu.performIdentifierAction(R.id.action_delete, 0);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Here the negative button is offered and deletes for everyone: the row becomes the
        // deleted placeholder, the server marks it deleted and bob's copy loses its body.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shown(chat.messageRecyclerView).contains("This message was deleted"));
        assertFalse(shown(chat.messageRecyclerView).contains("Yes! 10am at the station."));
        assertTrue(newest(chat).get("deleted").getAsBoolean());
        // For bob the first deletion never happened, so that message is still his newest at index
        // 0 and the one deleted for everyone is at index 1.
        assertTrue(asUser("bob", "GET", "conversations/" + chat.chatId + "/messages", null)
                .getAsJsonArray("response").get(1).getAsJsonObject().get("body").isJsonNull());
    }

    @Test
    public void offersDeleteAndCopyWithForwardingTurnedOff() {
        // Turned off on the shared NorrerexUI instance before the chat opens, so the action menu
        // is built without forwarding, yet delete and copy must remain.
        NorrerexUI.getInstance().enableForward = false;
        ConversationActivity chat = selectInBobsChat("Great, see you there.");
        assertTrue(chat.actionMenu.findItem(R.id.action_delete).isVisible());
        assertTrue(chat.actionMenu.findItem(R.id.action_copy).isVisible());
    }

    @Test
    public void copiesAndForwardsAMessage() {
        ConversationActivity chat = selectInBobsChat("Great, see you there.");
        chat.actionMenu.performIdentifierAction(R.id.action_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Great, see you there.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying leaves selection mode, so the row is long-pressed again before forwarding.
        assertFalse(ConversationActivity.isSelectionMode);

        longPress(chat, "Great, see you there.");
        String id = chat.messages.stream().filter(m -> "Great, see you there.".equals(m.getBody())).findFirst().get().getId();
        chat.actionMenu.performIdentifierAction(R.id.action_forward, 0);
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(SearchContactsActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(forward.getBooleanExtra("is_share_option", false));
        // Forwarded ids travel as a JSON array string: a single id X gives ["X"].
        assertEquals("[\"" + id + "\"]", forward.getStringExtra("forward_messages"));
    }

    @Test
    public void blocksAndUnblocksTheUser() {
        ConversationActivity chat = openRecent(2);
        waitFor(() -> shown(chat.messageRecyclerView).contains("Great, see you there."));
        choose(chat, "Block user");
        // Blocking shows up as blockedByReceiver on bob's user as alice fetches it, and the screen
        // then shows the blocked notice.
        waitFor(() -> asUser("alice", "GET", "users/u-bob", null).get("blockedByReceiver").getAsBoolean());
        waitFor(() -> texts(chat.tvError).contains("You blocked this user"));
        choose(chat, "Unblock");
        waitFor(() -> !asUser("alice", "GET", "users/u-bob", null).get("blockedByReceiver").getAsBoolean());
        // Unblocking re-enables the input and hides the notice.
        waitFor(() -> chat.etMessage.isEnabled() && chat.tvError.getVisibility() == View.GONE);
    }

    @Test
    public void aBlockOfAnotherUserLeavesTheOpenChatAsItIs() {
        ConversationActivity chat = openRecent(2);
        waitFor(() -> chat.etMessage.isEnabled());
        // Alice blocks a different user; bob's chat must keep receiving messages and keep alice as
        // a member of an active conversation.
        asUser("alice", "POST", "users/u-carol/block", new JsonObject());
        send("bob", chat.chatId, "Still there?");
        waitFor(() -> shown(chat.messageRecyclerView).contains("Still there?"));
        assertTrue(chat.conversation.getActive());
        assertTrue(chat.conversation.getMembersList().stream().anyMatch(m -> "u-alice".equals(m.getUserId())));
    }

    @Test
    public void mutesAndUnmutesTheChat() {
        ConversationActivity chat = openRecent(2);
        choose(chat, "Mute");
        waitFor(() -> asUser("alice", "GET", "conversations/" + chat.chatId, null).get("mute").getAsBoolean());
        choose(chat, "Unmute");
        waitFor(() -> !asUser("alice", "GET", "conversations/" + chat.chatId, null).get("mute").getAsBoolean());
    }

    @Test
    public void clearsThenDeletesTheChat() {
        ConversationActivity chat = openRecent(2);
        waitFor(() -> shown(chat.messageRecyclerView).contains("Great, see you there."));
        choose(chat, "Clear chat");
        // Clearing empties alice's message list on the server; deleting then marks the
        // conversation deleted and finishes the screen.
        waitFor(() -> asUser("alice", "GET", "conversations/" + chat.chatId + "/messages", null).getAsJsonArray("response").size() == 0);
        waitFor(() -> !shown(chat.messageRecyclerView).contains("Great, see you there."));
        choose(chat, "Delete chat");
        waitFor(() -> asUser("alice", "GET", "conversations/" + chat.chatId, null).get("deleted").getAsBoolean());
        waitFor(chat::isFinishing);
    }

    @Test
    public void showsAGroupWithSenderNamesAdminLinesAndMemberCount() {
        // Index 0 of alice's conversations is the group, matching recent row 0; bob renames it
        // before it opens, so the rename shows as an admin line and as the title.
        String id = asUser("alice", "GET", "conversations", null).getAsJsonArray("response").get(0).getAsJsonObject().get("conversationId").getAsString();
        asUser("bob", "PUT", "conversations/" + id, json("title", "Lake trip"));
        ConversationActivity chat = openRecent(0);
        waitFor(() -> shown(chat.messageRecyclerView).contains("Bob Njoroge changed the group name to Lake trip"));
        View dave = row(chat.messageRecyclerView, "Who is bringing the tent?");
        assertTrue(texts(dave).contains("Dave Okafor"));
        assertEquals("Lake trip", chat.tvTitle.getText().toString());
        assertEquals("4 members", chat.tvSubTitle.getText().toString());
    }

    @Test
    public void mentionsAGroupMember() {
        ConversationActivity chat = openRecent(0);
        waitFor(() -> shown(chat.messageRecyclerView).contains("Who is bringing the tent?") && chat.etMessage.isEnabled());
        // "@Bo" narrows the suggestions to one member; choosing it replaces the token with the
        // full name and no "@".
        type(chat, "Thanks @Bo");
        waitFor(() -> chat.memberSuggestionRecyclerView.getVisibility() == View.VISIBLE);
        List<View> suggestions = rows(chat.memberSuggestionRecyclerView);
        assertEquals(1, suggestions.size());
        assertTrue(texts(suggestions.get(0)).contains("Bob Njoroge"));
        suggestions.get(0).performClick();
        assertEquals("Thanks Bob Njoroge", chat.etMessage.getText().toString().trim());
        assertEquals(View.GONE, chat.memberSuggestionRecyclerView.getVisibility());
        chat.ibSendMessage.performClick();
        waitFor(() -> newest(chat).getAsJsonArray("mentionedUsers").size() == 1);
        assertEquals("u-bob", newest(chat).getAsJsonArray("mentionedUsers").get(0).getAsJsonObject().get("userId").getAsString());
        // The stored body keeps %s where the mention was, with the user listed in mentionedUsers;
        // the list shows it filled back in as "Thanks Bob Njoroge".
        assertEquals("Thanks %s", newest(chat).get("body").getAsString());
        waitFor(() -> shown(chat.messageRecyclerView).contains("Thanks Bob Njoroge"));
    }

    @Test
    public void previewsALinkAndStoresThePreview() throws Exception {
        // A local page server on a free port (0) serves og: meta tags; the bubble is expected to
        // show the og: title, description and site name.
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/trip", exchange -> {
            byte[] page = ("<html><head><title>Plain title</title>"
                    + "<meta property=\"og:title\" content=\"Lake Cabins\">"
                    + "<meta property=\"og:description\" content=\"Cabins for four by the lake\">"
                    + "<meta property=\"og:site_name\" content=\"Cabin Finder\"></head><body></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pages.start();
        try {
            String link = "http://127.0.0.1:" + pages.getAddress().getPort() + "/trip";
            // Bob's new message makes his chat the newest, which puts it in recent row 0.
            send("bob", chatWith("u-bob"), "Look at " + link);

            ConversationActivity chat = openRecent(0);
            waitFor(() -> shown(chat.messageRecyclerView).containsAll(List.of("Lake Cabins", "Cabins for four by the lake", "Cabin Finder")));
            // The stored previews are read on a single worker thread and awaited with get().
            List<RichLinkTask> stored = Executors.newSingleThreadExecutor().submit(() ->
                    RichLinkDatabaseManager.getInstance(chat).getDatabase().getTaskDao().getAll()).get();
            RichLinkTask task = stored.stream().filter(t -> link.equals(t.getLink())).findFirst().get();
            // The preview's metadata is stored as JSON text that must hold the og title.
            assertTrue(task.getMetaData().contains("\"title\":\"Lake Cabins\""));

            // With the page gone, the main screen reloads the stored previews and the bubble shows it.
            pages.stop(0);
            // The static list is emptied, so with the page server stopped the main screen can only
            // refill it from the database.
            NorrerexMainActivity.mRichLinkTask.clear();
            NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
            waitFor(() -> NorrerexMainActivity.mRichLinkTask.stream().anyMatch(t -> link.equals(t.getLink())));
            ConversationActivity again = openRecent(main, 0);
            waitFor(() -> shown(again.messageRecyclerView).contains("Lake Cabins"));
        } finally {
            pages.stop(0);
        }
    }

    @Test
    public void startsAChatWithAFriendWhoHasNoneYet() {
        // Alice's view of u-dave is turned into a User with Gson; no chat exists between them yet.
        User dave = new Gson().fromJson(asUser("alice", "GET", "users/u-dave", null), User.class);
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        ConversationUtils.startConversationActivity(main, dave);
        ConversationActivity chat = follow(main, ConversationActivity.class);
        assertEquals("Dave Okafor", chat.tvTitle.getText().toString());
        waitFor(() -> chat.etMessage.isEnabled());
        chat.etMessage.setText("Hello Dave");
        chat.ibSendMessage.performClick();
        // chatId is empty until sending the first message creates the conversation.
        waitFor(() -> shown(chat.messageRecyclerView).contains("Hello Dave") && !chat.chatId.isEmpty());
        waitFor(() -> "Hello Dave".equals(asUser("dave", "GET", "conversations/" + chat.chatId + "/messages", null)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("body").getAsString()));
    }

    @Test
    public void loadsOlderMessagesInOrderWhenScrolledToTheTop() {
        String bobChat = chatWith("u-bob");
        // Thirty notes from bob give his chat 33 messages with the three already there.
        for (int i = 1; i <= 30; i++) {
            send("bob", bobChat, "Note " + i);
        }
        List<String> all = new ArrayList<>(List.of("Hi Alice, are we still on for Saturday?", "Yes! 10am at the station.", "Great, see you there."));
        for (int i = 1; i <= 30; i++) {
            all.add("Note " + i);
        }
        // Bob's notes made his chat the newest, so it is recent row 0.
        ConversationActivity chat = openRecent(0);
        waitFor(() -> bodies(chat).contains("Note 30"));
        chat.messageRecyclerView.scrollToPosition(0);
        waitFor(() -> bodies(chat).size() > 25);
        // After the older page loads, the whole list must equal the sent order exactly, oldest
        // first, with no gaps or repeats.
        assertEquals(all, bodies(chat));
    }

    @Test
    public void sendsAPictureAndAVideoFromTheGalleryAsAttachments() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File picture = new File(dir, "picture.png"), video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // What the device's decoder reads of the video: its size, length and first frame.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        // The only frame, at time 0, serves as the thumbnail source.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConversationActivity chat = openRecent(2);
        waitFor(() -> chat.etMessage.isEnabled());
        attach(chat, "Gallery");
        // The gallery picker is launched with request code 9; its result is fed back with one
        // picture in select_result and one video in video_result.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(9, picker.requestCode);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(List.of(picture.getPath())))
                .putStringArrayListExtra("video_result", new ArrayList<>(List.of(video.getPath()))));
        String bobChat = chat.chatId;
        waitFor(() -> {
            JsonArray got = asUser("bob", "GET", "conversations/" + bobChat + "/messages", null).getAsJsonArray("response");
            // More than four messages means both uploads arrived after the three earlier ones; the
            // two newest must each carry an attachment.
            return got.size() > 4 && !got.get(0).getAsJsonObject().getAsJsonArray("attachments").isEmpty()
                    && !got.get(1).getAsJsonObject().getAsJsonArray("attachments").isEmpty();
        });
        for (JsonElement message : asUser("bob", "GET", "conversations/" + bobChat + "/messages", null).getAsJsonArray("response").asList().subList(0, 2)) {
            JsonObject attachment = message.getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject();
            // Attachment messages carry no body, and each attachment has both a file and a
            // thumbnail address.
            assertTrue(message.getAsJsonObject().get("body") == null || message.getAsJsonObject().get("body").isJsonNull());
            assertTrue(attachment.has("fileUrl") && attachment.has("thumbnailUrl"));
        }
        waitFor(() -> chat.messages.stream().filter(m -> m.getAttachments() != null && !m.getAttachments().isEmpty()
                && m.getAttachments().get(0).getFileUrl() != null).count() == 2);
        assertTrue(rows(chat.messageRecyclerView).stream().anyMatch(row -> showing(row, R.id.imageLayout)));
        assertTrue(rows(chat.messageRecyclerView).stream().anyMatch(row -> showing(row, R.id.videoLayout) && showing(row, R.id.play_button)));
        // No visible text may contain "_thumb", so thumbnail file names never show in the bubbles.
        assertFalse(shown(chat.messageRecyclerView).stream().anyMatch(text -> text.contains("_thumb")));
    }

    /** The send status that alice's bubble with the text shows (3 is the read tick). */
    private static int status(ConversationActivity chat, String text) {
        rows(chat.messageRecyclerView);
        // Status 1 follows a send and 3 marks read, as the loop below relies on.
        return chat.messages.stream().filter(m -> text.equals(m.getBody())).findFirst().get().getMessageSendStatus();
    }

    @Test
    public void showsTheReadTickOnceBobHasReadTheChat() {
        ConversationActivity chat = openRecent(2);
        waitFor(() -> chat.etMessage.isEnabled());
        for (String text : List.of("First", "Second")) {
            chat.etMessage.setText(text);
            chat.ibSendMessage.performClick();
            // Each text is awaited on the server and at status 1 before the next is sent, keeping
            // the two in order.
            waitFor(() -> text.equals(newest(chat).get("body").getAsString()) && status(chat, text) == 1);
        }
        // Bob's read call on the chat must raise both of alice's messages to status 3.
        asUser("bob", "POST", "conversations/" + chat.chatId + "/read", new JsonObject());
        waitFor(() -> status(chat, "First") == 3 && status(chat, "Second") == 3);
        assertEquals(View.VISIBLE, row(chat.messageRecyclerView, "First").findViewById(R.id.time).getVisibility());
        // Sent after bob's read, "Third" must stay below 3 in both reopened screens while the
        // first two keep 3.
        send("alice", chat.chatId, "Third");
        // Reopened from recent chats, where it is now the newest, then from contacts.
        ConversationActivity fromRecent = openRecent(0);
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        ConversationUtils.startConversationActivity(main, new Gson().fromJson(asUser("alice", "GET", "users/u-bob", null), User.class));
        for (ConversationActivity reopened : List.of(fromRecent, follow(main, ConversationActivity.class))) {
            waitFor(() -> shown(reopened.messageRecyclerView).contains("Third"));
            waitFor(() -> status(reopened, "First") == 3 && status(reopened, "Second") == 3);
            assertTrue(status(reopened, "Third") < 3);
        }
    }
}
