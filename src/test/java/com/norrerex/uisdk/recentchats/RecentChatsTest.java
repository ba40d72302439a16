/*
 * Drives the recent chats page of the main screen under Robolectric against a test server that
 * holds alice's conversations, checking that taps, long-press menus, server-side changes and
 * incoming events show up in the list and on the server. Each test starts from openRecentChats,
 * which opens the main activity, takes the first pager page and waits until its adapter holds
 * three chats. The tests then address chats by row, with Carol's at row 1 and Bob's at row 2.
 * Small helpers read a chat's id from the page's model, look a conversation up in alice's server
 * list, and open and answer a row's long-press menu.
 */
package com.norrerex.uisdk.recentchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrerex.apisdk.TestServer;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.utils.OkHttpUtils;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.NorrerexUIConfig;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.recentchats.callbacks.RecentChatsPresenter;
import com.norrerex.uisdk.settings.UserProfile;
import com.norrerex.uisdk.ui.ProfileDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentChatsTest extends ScreenTestSupport {

    /**
     * Reassigned each time openRecentChats runs, so a test that reopens the screen works on the
     * new activity and page from then on.
     */
    private NorrerexMainActivity main;
    private RecentConversationListFragment page;

    @Before
    public void openRecentChats() {
        main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        // Page 0 of the pager is the recent chats list; the cast fails if another fragment sits
        // there.
        page = (RecentConversationListFragment) main.pagerAdapter.getItem(0);
        // Every test indexes rows 0 to 2, so it must not start before all three chats have loaded.
        waitFor(() -> page.chatAdapter.getItemCount() == 3);
    }

    /**
     * The row index is the position in page.conversations, which the list shows in the same order,
     * so the id follows whichever chat has moved into that row.
     */
    private String chatId(int row) {
        return ((Conversation) page.conversations.get(row)).getConversationId();
    }

    /** Alice's conversation with that id as the server holds it, or null. */
    private JsonObject onServer(String chatId) {
        // Fetches alice's whole list again on each call and scans it by id, so the result reflects
        // the server at that moment rather than the page's model.
        for (JsonElement chat : asUser("alice", "GET", "conversations", null).getAsJsonArray("response")) {
            if (chat.getAsJsonObject().get("conversationId").getAsString().equals(chatId)) {
                return chat.getAsJsonObject();
            }
        }
        // Null means the server no longer lists the chat for alice, which the delete test relies
        // on.
        return null;
    }

    /** Long-presses a row and returns the options of the menu it opens. */
    private List<String> options(int row) {
        // The long press must open an AlertDialog; the menu is then read from whichever dialog
        // Robolectric saw last.
        rows(page.mRecyclerView).get(row).performLongClick();
        ListView menu = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        List<String> options = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are turned into strings so callers can compare them with plain labels such as
            // "Mute".
            options.add(String.valueOf(menu.getAdapter().getItem(i)));
        }
        return options;
    }

    /** Long-presses a row and picks the option, then confirms it. */
    private List<String> chooseOption(int row, String option) {
        // The option must be one of the menu's labels, since indexOf gives -1 for any other.
        List<String> options = options(row);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, options.indexOf(option), 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returning the labels lets a caller both act and assert the menu's contents in one step.
        return options;
    }

    @Test
    public void tappingAChatOpensItsConversation() {
        // Read before the click so the id can be matched against the intent extra.
        String carolChat = chatId(1);
        rows(page.mRecyclerView).get(1).performClick();
        // Peeking leaves the started intent queued, so follow below can still act on it.
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(carolChat, next.getStringExtra("chatId"));
        ConversationActivity chat = follow(main, ConversationActivity.class);
        // The conversation screen loads its title on its own, so the test waits for Carol's name
        // there.
        waitFor(() -> "Carol Lind".contentEquals(chat.tvTitle.getText()));
        // Reading the chat there clears its unread count here.
        waitFor(() -> texts(rows(page.mRecyclerView).get(1)).contains("Carol Lind") && !texts(rows(page.mRecyclerView).get(1)).contains("2"));
    }

    @Test
    public void tappingAChatPictureShowsItsProfileThatLeadsToTheUser() {
        // Only the picture inside the row is tapped, which opens a profile dialog instead of the
        // chat.
        rows(page.mRecyclerView).get(1).findViewById(R.id.user_image).performClick();
        ProfileDialog profile = (ProfileDialog) ShadowDialog.getLatestDialog();
        assertEquals("CL", profile.tvTitle.getText().toString());
        profile.ivInfo.performClick();
        // Unlike the peek in the first test, this takes the intent off the queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("u-carol", next.getStringExtra("user_id"));
    }

    @Test
    public void bobTypingShowsInHisRow() {
        JsonObject typing = new JsonObject();
        typing.addProperty("typing", true);
        // Posting as bob mimics the other member starting to type in Bob's chat at row 2.
        asUser("bob", "POST", "conversations/" + chatId(2) + "/typing", typing);
        waitFor(() -> texts(rows(page.mRecyclerView).get(2)).contains("Bob Njoroge is typing..."));
        typing.addProperty("typing", false);
        asUser("bob", "POST", "conversations/" + chatId(2) + "/typing", typing);
        // Once typing stops, the row goes back to showing the chat's last message.
        waitFor(() -> texts(rows(page.mRecyclerView).get(2)).contains("Great, see you there."));
    }

    @Test
    public void newMessagesMoveTheirChatToTheTop() {
        send("bob", chatId(2), "Running late, sorry!");
        // Bob's chat jumps from row 2 to row 0 with one unread message.
        waitFor(() -> texts(rows(page.mRecyclerView).get(0)).containsAll(List.of("Bob Njoroge", "Running late, sorry!", "1")));
        // Still three rows: the chat moved instead of being added a second time.
        assertEquals(3, page.chatAdapter.getItemCount());

        // Alice's own message is not unread for her: carol's row keeps its count.
        TestServer.<Message>call(h -> NorrerexUtils.getInstance().sendMessageToUser("u-carol", "Got them, thanks!", h));
        waitFor(() -> texts(rows(page.mRecyclerView).get(0)).containsAll(List.of("Carol Lind", "Got them, thanks!", "2")));
    }

    @Test
    public void theChatOptionsMuteAndDeleteOnTheServer() {
        String carolChat = chatId(1);
        // Also pins the menu's order of options.
        assertEquals(List.of("Delete", "Clear", "Block", "Mute"), chooseOption(1, "Mute"));
        // The local model updates first; the server check follows once it has.
        waitFor(() -> ((Conversation) page.conversations.get(1)).getMute());
        assertTrue(onServer(carolChat).get("mute").getAsBoolean());

        // Taken after the mute, which left Bob's chat at row 2.
        String bobChat = chatId(2);
        chooseOption(2, "Delete");
        waitFor(() -> page.chatAdapter.getItemCount() == 2);
        assertNull(onServer(bobChat));
        // Compares with a Conversation built from the id alone.
        assertFalse(page.conversations.contains(new Conversation(bobChat)));

        // A new message brings the deleted chat back, fetched from the server.
        send("bob", bobChat, "Are you there?");
        waitFor(() -> texts(rows(page.mRecyclerView).get(0)).containsAll(List.of("Bob Njoroge", "Are you there?")));
    }

    @Test
    public void aChatWhoseLastMessageGoesKeepsItsRowWhenTheReloadFails() throws Exception {
        // Kept so the same object can be compared after the failed reload.
        Conversation bobChat = (Conversation) page.conversations.get(2);
        // The event comes in, then the network drops before the chat is fetched again.
        server.stop();
        ((RecentChatsPresenter) page.presenter).onMessagesDeleted(List.of(bobChat.getMessage()));
        // The reload runs over OkHttp; with no calls left running it has failed, so the assertions
        // below see the final state.
        waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        // The same Conversation still fills row 2: the failure neither dropped nor replaced it.
        assertEquals(bobChat, page.conversations.get(2));
        assertTrue(texts(rows(page.mRecyclerView).get(2)).contains("Bob Njoroge"));
        // The host stops the server as a whole after each test.
        server.startBroker();
    }

    @Test
    public void withTheChatOptionsOffALongPressOpensNone() {
        // A host app that set the UI up with the chat options off.
        NorrerexUI.instance = null;
        // Only the recent chat options are switched off in the new configuration.
        NorrerexUI.initialize(new NorrerexUIConfig.Builder().enableRecentChatOptions(false).build());
        // Reopens the screen so the page is built under the new configuration.
        openRecentChats();
        rows(page.mRecyclerView).get(1).performLongClick();
        // Null because no dialog was shown at any point in this test.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void blocksAndUnblocksBobFromHisRow() {
        String bobChat = chatId(2);
        chooseOption(2, "Block");
        // Each poll long-presses again, so the condition holds only once a freshly opened menu
        // offers Unblock.
        waitFor(() -> options(2).containsAll(List.of("Unblock", "Mute")));
        // The conversation at row 1 stays active; the block touches only Bob's chat.
        assertTrue(((Conversation) page.conversations.get(1)).getActive());
        // Alice drops out of the chat as both see it; the reopened screens read it so.
        JsonArray bobsView = asUser("bob", "GET", "conversations/" + bobChat, null).getAsJsonArray("membersList");
        // Bob's copy of the chat now lists him as its only member.
        assertEquals(List.of("u-bob"), bobsView.asList().stream().map(m -> m.getAsJsonObject().get("userId").getAsString()).toList());
        // A fresh screen must read the blocked state back from the server.
        openRecentChats();
        assertTrue(options(2).contains("Unblock"));
        rows(page.mRecyclerView).get(2).performClick();
        ConversationActivity chat = follow(main, ConversationActivity.class);
        // The conversation screen reports the block instead of letting alice write.
        waitFor(() -> texts(chat.tvError).contains("You blocked this user"));

        chooseOption(2, "Unblock");
        waitFor(() -> options(2).contains("Block"));
        send("alice", bobChat, "Sorry about that");
        send("bob", bobChat, "No problem");
        // Bob's reply is the newest message on the server, so after unblocking both can post
        // again.
        assertEquals("No problem", onServer(bobChat).getAsJsonObject("message").get("body").getAsString());
    }
}
