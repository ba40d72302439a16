/*
 * Exercises the contact and group search screen in three ways: typing a query, sharing text from
 * another activity, and forwarding an existing message. Before each test the static contact and
 * group lists are emptied so the screen loads its own data. Each test opens
 * SearchContactsActivity, waits until the expected names are shown, taps rows and then checks
 * either the started conversation intent or the message that arrives on the server, read back
 * through the newest helper.
 */
package com.norrerex.uisdk.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends ScreenTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The search screen reuses the lists the contacts and groups pages left; this process has none yet. */
    @Before
    public void noPagesLoadedYet() {
        // Both lists are static, so they outlive a single test; emptying them keeps each test
        // starting as the Javadoc describes.
        ContactsListFragment.mainItems.clear();
        GroupsListFragment.conversationItems.clear();
    }

    @Test
    public void searchFiltersContactsAndGroupsAndOpensTheChosenChat() {
        SearchContactsActivity search = open(SearchContactsActivity.class, new Intent(app, SearchContactsActivity.class));
        // Unfiltered, the screen lists three contacts and one group.
        waitFor(() -> shown(search.recyclerView).containsAll(List.of("Bob Njoroge", "Carol Lind", "Dave Okafor", "Weekend trip")));

        // The second argument submits the query at once.
        search.searchView.setQuery("I", true);
        // The two searches run separately, each setting its own flag when done.
        waitFor(() -> search.contactSearchDone && search.groupSearchDone);
        // People and groups come in two sections, in the order the server answers.
        List<View> rows = rows(search.recyclerView);
        // With the query "I", Carol Lind and Weekend trip match, each containing an i, while Bob
        // Njoroge and Dave Okafor contain none; the two rows each carry a section header and its
        // one match.
        assertEquals(2, rows.size());
        assertTrue(shown(search.recyclerView).containsAll(List.of("People", "Carol Lind", "Groups", "Weekend trip")));

        row(search.recyclerView, "Carol Lind").performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // A contact is passed to the conversation screen by user id, not by chat id.
        assertEquals("u-carol", chat.getStringExtra("destination"));
    }

    @Test
    public void sharedTextIsSentToTheChosenContact() {
        // A bare activity stands in for a host app screen that shares text.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NorrerexUtils.getInstance().shareInMessenger(host, "See the trip plan");
        SearchContactsActivity search = follow(host, SearchContactsActivity.class);
        waitFor(() -> shown(search.recyclerView).contains("Bob Njoroge"));

        row(search.recyclerView, "Bob Njoroge").performClick();
        // The send icon appears only once a recipient is chosen.
        assertEquals(View.VISIBLE, search.ivSentIcon.getVisibility());
        search.ivSentIcon.performClick();
        assertTrue(search.isFinishing());

        // Read as bob: his one-to-one chat with alice must end with the shared text.
        waitFor(() -> newest("bob", "conversations/one_to_one/u-alice").equals("See the trip plan"));
    }

    /** The newest message body of the conversation the user sees first in the given list. */
    private String newest(String user, String path) {
        // Takes the first conversation of the answer and its message body, so it depends on the
        // path returning the wanted chat first.
        JsonObject chat = asUser(user, "GET", path, null).getAsJsonArray("response").get(0).getAsJsonObject();
        return chat.getAsJsonObject("message").get("body").getAsString();
    }

    @Test
    public void forwardedMessagesGoToTheChosenGroupAndContact() {
        String withBob = chatWith("u-bob");
        // The first message in the answer is the one forwarded; in this data it reads "Great, see
        // you there."
        String last = asUser("alice", "GET", "conversations/" + withBob + "/messages", null)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsString();
        // As the conversation screen's forward action opens it.
        SearchContactsActivity search = open(SearchContactsActivity.class, new Intent(app, SearchContactsActivity.class)
                .putExtra("is_share_option", true).putExtra("forward_messages", "[\"" + last + "\"]"));
        waitFor(() -> shown(search.recyclerView).containsAll(List.of("Carol Lind", "Weekend trip")));
        for (String title : List.of("Carol Lind", "Weekend trip")) {
            row(search.recyclerView, title).performClick();
        }
        search.ivSentIcon.performClick();

        // Both Carol's chat and the first group must end with the forwarded body.
        waitFor(() -> newest("alice", "conversations/one_to_one/u-carol").equals("Great, see you there.")
                && newest("alice", "conversations?isGroup=true").equals("Great, see you there."));
    }
}
