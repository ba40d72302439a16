/*
 * Robolectric tests of the contacts page, which is item 1 of the main screen's pager. Each test
 * opens NorrerexMainActivity, takes the ContactsListFragment from the pager adapter and waits for
 * names in its list. The test then either taps a row and follows the started ConversationActivity,
 * or changes friendships or presence on the server as another user through asUser and waits for
 * the list to follow.
 */
package com.norrerex.uisdk.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsPageTest extends ScreenTestSupport {

    @Test
    public void tappingAFriendOpensAChatWithThem() {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        // Selecting tab 1 shows the contacts page before its row is tapped; the other tests only
        // read the fragment and never select the tab.
        main.mBottomNavigationView.selectTab(1);
        ContactsListFragment page = (ContactsListFragment) main.pagerAdapter.getItem(1);
        waitFor(() -> shown(page.mRecyclerView).contains("Dave Okafor"));
        row(page.mRecyclerView, "Dave Okafor").performClick();
        // peekNextStartedActivity reads the intent without taking it off the started queue, so the
        // follow call below still has it.
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        // The chat is opened with the tapped friend's user model, whose id must be u-dave.
        assertEquals("u-dave", ((User) next.getParcelableExtra("user_model")).getId());
        ConversationActivity chat = follow(main, ConversationActivity.class);
        waitFor(() -> "Dave Okafor".contentEquals(chat.tvTitle.getText()));
    }

    @Test
    public void friendsAddedOrRemovedElsewhereShowOnThePage() {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        ContactsListFragment page = (ContactsListFragment) main.pagerAdapter.getItem(1);
        waitFor(() -> shown(page.mRecyclerView).contains("Carol Lind"));
        // Carol's side removes the friendship with no action on this page; the list must drop her
        // and keep the other two friends, then show her again after the POST.
        asUser("carol", "DELETE", "users/u-alice/friends", null);
        waitFor(() -> !shown(page.mRecyclerView).contains("Carol Lind") && shown(page.mRecyclerView).containsAll(List.of("Bob Njoroge", "Dave Okafor")));
        asUser("carol", "POST", "users/u-alice/friends", new JsonObject());
        waitFor(() -> shown(page.mRecyclerView).contains("Carol Lind"));
    }

    @Test
    public void aFriendComingOnlineJoinsTheOnlineStrip() {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        ContactsListFragment page = (ContactsListFragment) main.pagerAdapter.getItem(1);
        waitFor(() -> shown(page.mRecyclerView).contains("Dave Okafor"));
        // The full name is already listed, but the short "Dave" appears only once the online strip
        // shows him, so it must be absent before his presence POST.
        assertFalse(shown(page.mRecyclerView).contains("Dave"));
        asUser("dave", "POST", "users/me/online", new JsonObject());
        waitFor(() -> shown(page.mRecyclerView).contains("Dave"));
    }
}
