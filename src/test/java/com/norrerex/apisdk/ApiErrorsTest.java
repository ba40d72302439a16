/*
 * Checks how NorrerexApiClient reports failures to its CompletionHandler. Each test starts the
 * chat server with alice signed in and makes one getUser call through TestServer.call, which
 * blocks until the handler runs. It then inspects the NorrerexError that arrives. One case gets an
 * error reply from a live server; the other finds the server already stopped, so no connection can
 * be made.
 */
package com.norrerex.apisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import chatserver.ChatServer;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.NorrerexError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiErrorsTest {

    @Test
    public void aNon2xxReplyReachesTheHandlerWithItsBodyAndCode() throws Exception {
        ChatServer server = TestServer.startAndSignIn();
        try {
            NorrerexApiClient api = new NorrerexApiClient(RuntimeEnvironment.getApplication());
            // The server answers u-nobody with 404, and its reply body supplies the code and
            // message that NorrerexError exposes. The response side of the reply stays null.
            TestServer.Reply<User> reply = TestServer.call(h -> api.getUser("u-nobody", h));
            assertNull(reply.response);
            assertEquals(404, reply.error.getStatusCode());
            assertEquals("USER_NOT_FOUND", reply.error.getCode());
            assertEquals("No user u-nobody", reply.error.getMessage());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRefusedConnectionGoesThroughHandleFailure() throws Exception {
        ChatServer server = TestServer.startAndSignIn();
        // The server is stopped before the call rather than in a finally block, so the client
        // meets a closed port and nothing is left running.
        server.stop();
        NorrerexApiClient api = new NorrerexApiClient(RuntimeEnvironment.getApplication());
        NorrerexError error = TestServer.<User>call(h -> api.getUser("u-bob", h)).error;
        // Robolectric reports the network as connected, so the code is 0 rather than 500.
        assertEquals(0, error.getStatusCode());
        assertEquals(true, error.getMessage().contains("Failed to connect"));
    }
}
