package com.norrerex.apisdk;

import static com.norrerex.apisdk.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

    private static List<String> names(ListUserResponse reply) {
        return reply.getUsers().stream().map(User::getDisplayName).collect(Collectors.toList());
    }

    @Test
    public void loginKeepsTheSessionAndSendsItsToken() {
        assertEquals("u-alice", Norrerex.getInstance().getCurrentUserId());
        assertEquals("Alice Moreau", NorrerexPreferences.getCurrentUser(RuntimeEnvironment.getApplication()).getDisplayName());
        // An authorised call: the token went with it.
        assertEquals("Bob Njoroge", TestServer.<User>call(h -> api.getUser("u-bob", h)).response.getDisplayName());
    }
}
