/*
 * Checks that NorrerexUtils.sendMessageToUser reaches the chat server, by sending a text to u-dave
 * and reading that conversation back as dave.
 */
package com.norrerex.uisdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonArray;
import com.norrerex.apisdk.TestServer;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NorrerexUtilsTest extends ScreenTestSupport {

    @Test
    public void sendMessageToUserReachesTheServer() throws Exception {
        TestServer.Reply<Message> sent = TestServer.call(h -> NorrerexUtils.getInstance().sendMessageToUser("u-dave", "Hello Dave", h));
        // A null response means the send failed, so the error is shown in the failure message.
        assertNotNull("not sent: " + sent.error, sent.response);
        JsonArray messages = asUser("dave", "GET",
                "conversations/" + sent.response.getConversationId() + "/messages", null).getAsJsonArray("response");
        // The newest message is taken to be the last element of the returned array, and it must
        // carry the sent text with u-alice as its owner.
        assertEquals("Hello Dave", messages.get(messages.size() - 1).getAsJsonObject().get("body").getAsString());
        assertEquals("u-alice", messages.get(messages.size() - 1).getAsJsonObject().get("ownerId").getAsString());
    }
}
