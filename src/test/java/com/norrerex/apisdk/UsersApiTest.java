/*
 * Checks the user endpoints of NorrerexApiClient against a fresh seeded chat server for each test,
 * with alice signed in. The tests cover the stored session, the friend, blocked and all-user lists
 * with their counts, blocking, and profile settings. Each call goes through TestServer.call, and
 * the ids helper reduces a list reply to user ids in order. The expectations depend on the seed:
 * bob, carol and dave are friends, erin is blocked, and bob is online.
 */
package com.norrerex.apisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.ListUserResponse;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.apisdk.network.response.TotalCountResponse;
import com.norrerex.apisdk.network.services.query.UserQuery;
import com.norrerex.apisdk.utils.NorrerexPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UsersApiTest {

    private ChatServer server;
    private NorrerexApiClient api;

    @Before
    public void setUp() throws Exception {
        server = TestServer.startAndSignIn();
        api = new NorrerexApiClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> ids(ListUserResponse reply) {
        return reply.getUsers().stream().map(User::getId).collect(Collectors.toList());
    }

    @Test
    public void loginKeepsTheSessionAndSendsItsToken() {
        // Sign-in stored alice as the current user both on Norrerex and in NorrerexPreferences.
        assertEquals("u-alice", Norrerex.getInstance().getCurrentUserId());
        assertEquals("Alice Moreau", NorrerexPreferences.getCurrentUser(RuntimeEnvironment.getApplication()).getDisplayName());
        // An authorised call: the token went with it.
        assertEquals("Bob Njoroge", TestServer.<User>call(h -> api.getUser("u-bob", h)).response.getDisplayName());
    }

    @Test
    public void friendsAllUsersAndBlockedUsersWithTheirCounts() {
        // Limit 50 exceeds the seeded users, so each list comes back whole.
        UserQuery query = new UserQuery.Builder().setLimit(50).setOffset(0).build();
        assertEquals(List.of("u-bob", "u-carol", "u-dave"), ids(TestServer.<ListUserResponse>call(h -> api.getFriendsList(query, h)).response));
        assertEquals(List.of("u-erin"), ids(TestServer.<ListUserResponse>call(h -> api.getBlockedUsersList(query, h)).response));
        assertEquals(3, TestServer.<TotalCountResponse>call(h -> api.getFriendsCount(query, h)).response.getCount());
        // The counts match the list lengths above: three friends and one block.
        assertEquals(1, TestServer.<TotalCountResponse>call(h -> api.getBlocksCount(query, h)).response.getCount());

        // includeBlocked is what lets erin, whom alice blocked, into the search results alongside
        // carol.
        UserQuery search = new UserQuery.Builder().setSearchQuery("ca").includeBlocked(true).setLimit(50).setOffset(0).build();
        assertEquals(List.of("u-carol", "u-erin"), ids(TestServer.<ListUserResponse>call(h -> api.getAllUserList(search, h)).response));
        UserQuery online = new UserQuery.Builder().isOnline(true).setLimit(50).setOffset(0).build();
        // isOnline narrows the friends to those online, and bob is the only one.
        assertEquals(List.of("u-bob"), ids(TestServer.<ListUserResponse>call(h -> api.getFriendsList(online, h)).response));
    }

    @Test
    public void blockAndUnblockChangeBothSidesFlags() {
        assertTrue(TestServer.<RequestResponse>call(h -> api.blockUser("u-bob", h)).response.isSuccessful());
        User bob = TestServer.<User>call(h -> api.getUser("u-bob", h)).response;
        // After alice blocks bob, his record has isBlockedByReceiver set and isBlockedBySender
        // clear.
        assertTrue(bob.isBlockedByReceiver());
        assertFalse(bob.isBlockedBySender());
        UserQuery query = new UserQuery.Builder().setLimit(50).setOffset(0).build();
        // The new block joins the seeded one on the blocked list.
        assertEquals(List.of("u-bob", "u-erin"), ids(TestServer.<ListUserResponse>call(h -> api.getBlockedUsersList(query, h)).response));

        // The reply is not checked; fetching bob again confirms the flag has cleared.
        TestServer.<RequestResponse>call(h -> api.unblockUser("u-bob", h));
        assertFalse(TestServer.<User>call(h -> api.getUser("u-bob", h)).response.isBlockedByReceiver());
    }

    @Test
    public void updateUserInfoStoresVisibilityAndNotification() {
        // Only visibility and notification are set in the query.
        UserQuery update = new UserQuery.Builder().setVisibility(false).setNotification(false).build();
        User me = TestServer.<User>call(h -> api.updateUserInfo(update, h)).response;
        assertFalse(me.isVisibility());
        assertFalse(me.isNotification());
        // Fetching alice again confirms the setting was stored on the server, not just echoed in
        // the reply.
        assertFalse(TestServer.<User>call(h -> api.getUser("u-alice", h)).response.isNotification());
    }
}
