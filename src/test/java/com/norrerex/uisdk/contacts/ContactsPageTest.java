package com.norrerex.uisdk.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrerex.apisdk.TestServer;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsPageTest extends ScreenTestSupport {

    @Test
    public void tappingAFriendOpensAChatWithThem() {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        main.mBottomNavigationView.selectTab(1);
        ContactsListFragment page = (ContactsListFragment) main.pagerAdapter.getItem(1);
        waitFor(() -> shown(page).contains("Dave Okafor"));
        View dave = rows(page.mRecyclerView).stream().filter(row -> texts(row).contains("Dave Okafor")).findFirst().get();
        dave.performClick();
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-dave", ((User) next.getParcelableExtra("user_model")).getId());
        ConversationActivity chat = follow(main, ConversationActivity.class);
        waitFor(() -> "Dave Okafor".contentEquals(chat.tvTitle.getText()));
    }

    @Test
    public void friendsAddedOrRemovedElsewhereShowOnThePage() throws IOException {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        ContactsListFragment page = (ContactsListFragment) main.pagerAdapter.getItem(1);
        waitFor(() -> shown(page).contains("Carol Lind"));
        TestServer.http(server, TestServer.token(server, "carol"), "DELETE", "users/u-alice/friends", null);
        waitFor(() -> !shown(page).contains("Carol Lind") && shown(page).containsAll(List.of("Bob Njoroge", "Dave Okafor")));
        TestServer.http(server, TestServer.token(server, "carol"), "POST", "users/u-alice/friends", new JsonObject());
        waitFor(() -> shown(page).contains("Carol Lind"));
    }

    @Test
    public void aFriendComingOnlineJoinsTheOnlineStrip() throws IOException {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        ContactsListFragment page = (ContactsListFragment) main.pagerAdapter.getItem(1);
        waitFor(() -> shown(page).contains("Dave Okafor"));
        assertFalse(shown(page).contains("Dave"));
        TestServer.http(server, TestServer.token(server, "dave"), "POST", "users/me/online", new JsonObject());
        waitFor(() -> shown(page).contains("Dave"));
    }

    private static List<String> shown(ContactsListFragment page) {
        List<String> shown = new ArrayList<>();
        rows(page.mRecyclerView).forEach(row -> shown.addAll(texts(row)));
        return shown;
    }
}
