package com.norrerex.uisdk.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrerex.apisdk.TestServer;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.groups.GroupsListFragment;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends ScreenTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The search screen reuses the lists the contacts and groups pages left; this process has none yet. */
    @Before
    public void noPagesLoadedYet() {
        ContactsListFragment.mainItems.clear();
        GroupsListFragment.conversationItems.clear();
    }

    /** The texts of the rows the search screen shows. */
    private static List<String> shown(SearchContactsActivity search) {
        List<String> all = new ArrayList<>();
        for (View row : rows(search.recyclerView)) {
            all.addAll(texts(row));
        }
        return all;
    }

    @Test
    public void searchFiltersContactsAndGroupsAndOpensTheChosenChat() {
        SearchContactsActivity search = open(SearchContactsActivity.class, new Intent(app, SearchContactsActivity.class));
        waitFor(() -> shown(search).containsAll(List.of("Bob Njoroge", "Carol Lind", "Dave Okafor", "Weekend trip")));

        search.searchView.setQuery("I", true);
        waitFor(() -> search.contactSearchDone && search.groupSearchDone);
        // People and groups come in two sections, in the order the server answers.
        List<View> rows = rows(search.recyclerView);
        assertEquals(2, rows.size());
        assertTrue(shown(search).containsAll(List.of("People", "Carol Lind", "Groups", "Weekend trip")));

        rows.stream().filter(r -> texts(r).contains("Carol Lind")).findFirst().get().performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u-carol", chat.getStringExtra("destination"));
    }

    @Test
    public void sharedTextIsSentToTheChosenContact() throws IOException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NorrerexUtils.getInstance().shareInMessenger(host, "See the trip plan");
        SearchContactsActivity search = follow(host, SearchContactsActivity.class);
        waitFor(() -> shown(search).contains("Bob Njoroge"));

        rows(search.recyclerView).stream().filter(r -> texts(r).contains("Bob Njoroge")).findFirst().get().performClick();
        assertEquals(View.VISIBLE, search.ivSentIcon.getVisibility());
        search.ivSentIcon.performClick();
        assertTrue(search.isFinishing());

        String bob = TestServer.token(server, "bob");
        waitFor(() -> {
            try {
                JsonObject chat = TestServer.http(server, bob, "GET", "conversations/one_to_one/u-alice", null)
                        .getAsJsonArray("response").get(0).getAsJsonObject();
                return chat.getAsJsonObject("message").get("body").getAsString().equals("See the trip plan");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The newest message body of the conversation alice sees first in the given list. */
    private String newest(String alice, String path) throws IOException {
        JsonObject chat = TestServer.http(server, alice, "GET", path, null).getAsJsonArray("response").get(0).getAsJsonObject();
        return chat.getAsJsonObject("message").get("body").getAsString();
    }

    @Test
    public void forwardedMessagesGoToTheChosenGroupAndContact() throws IOException {
        String alice = TestServer.token(server, "alice");
        String withBob = TestServer.http(server, alice, "GET", "conversations/one_to_one/u-bob", null)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("conversationId").getAsString();
        String last = TestServer.http(server, alice, "GET", "conversations/" + withBob + "/messages", null)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsString();
        // As the conversation screen's forward action opens it.
        SearchContactsActivity search = open(SearchContactsActivity.class, new Intent(app, SearchContactsActivity.class)
                .putExtra("is_share_option", true).putExtra("forward_messages", "[\"" + last + "\"]"));
        waitFor(() -> shown(search).containsAll(List.of("Carol Lind", "Weekend trip")));
        for (String title : List.of("Carol Lind", "Weekend trip")) {
            rows(search.recyclerView).stream().filter(r -> texts(r).contains(title)).findFirst().get().performClick();
        }
        search.ivSentIcon.performClick();

        waitFor(() -> {
            try {
                return newest(alice, "conversations/one_to_one/u-carol").equals("Great, see you there.")
                        && newest(alice, "conversations?isGroup=true").equals("Great, see you there.");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
