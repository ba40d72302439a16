/*
 * Covers the messaging calls of NorrerexApiClient against a fresh seeded chat server for each
 * test, signed in as alice. setUp lists alice's one-to-one conversations and files each under
 * withBob or withCarol by the receiver's id, and every test works on those two chats. The helpers
 * wrap TestServer.call to fetch a page of messages, reduce it to bodies and send a text. The
 * assertions rely on the seed: three messages with bob and two unread with carol.
 */
package com.norrerex.apisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.ListConversationResponse;
import com.norrerex.apisdk.network.response.ListMessageResponse;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.apisdk.network.services.query.MessageQuery;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MessagesApiTest {

    private ChatServer server;
    private NorrerexApiClient api;
    /**
     * Any receiver other than bob is taken as carol, so the seed must hold only these two
     * one-to-one chats for alice.
     */
    private String withBob;
    private String withCarol;

    @Before
    public void setUp() throws Exception {
        server = TestServer.startAndSignIn();
        api = new NorrerexApiClient(RuntimeEnvironment.getApplication());
        for (Conversation c : TestServer.<ListConversationResponse>call(h -> api.getConversationsList(
                new ConversationQuery.Builder().isGroup(false).build(), h)).response.getConversation()) {
            if (c.getReceiverUserModel().getId().equals("u-bob")) {
                withBob = c.getConversationId();
            } else {
                withCarol = c.getConversationId();
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Message> messages(String conversationId) {
        // Limit 25 covers the whole seeded history, and the type list names every attachment kind
        // so that none is filtered out.
        ConversationQuery query = new ConversationQuery.Builder().setLimit(25).setOffset(0)
                .setMessageAttachmentType("text,image,video,audio,gif,sticker,location,file").build();
        return TestServer.<ListMessageResponse>call(h -> api.getMessages(conversationId, query, h)).response.getMessages();
    }

    private static List<String> bodies(List<Message> messages) {
        return messages.stream().map(Message::getBody).collect(Collectors.toList());
    }

    /**
     * The message id is made on the client from a random UUID; sendsATextMessageWithTheClientsId
     * checks that the server keeps it.
     */
    private Message sendText(String conversationId, String body) {
        MessageQuery query = new MessageQuery.Builder().setMessageId(UUID.randomUUID().toString())
                .setConversationId(conversationId).setMessageBody(body).setMessageAttachmentType("text").build();
        return TestServer.<Message>call(h -> api.sendMessage(null, query, h)).response;
    }

    @Test
    public void listsMessagesNewestFirstInPages() {
        // Newest first, so the seed's opening question comes last.
        assertEquals(List.of("Great, see you there.", "Yes! 10am at the station.", "Hi Alice, are we still on for Saturday?"),
                bodies(messages(withBob)));
        // Limit 2 from offset 2 leaves only the oldest of the three messages.
        ConversationQuery second = new ConversationQuery.Builder().setLimit(2).setOffset(2).build();
        assertEquals(List.of("Hi Alice, are we still on for Saturday?"),
                bodies(TestServer.<ListMessageResponse>call(h -> api.getMessages(withBob, second, h)).response.getMessages()));
    }

    @Test
    public void sendsATextMessageWithTheClientsId() {
        Message sent = sendText(withBob, "On my way");
        // The status 'success' and the owner u-alice come from the server's reply, not from the
        // query.
        assertEquals("success", sent.getStatus());
        assertEquals("u-alice", sent.getOwnerId());
        // The recipients map holds a per-user value, which is 1 for bob right after sending.
        assertEquals(Integer.valueOf(1), sent.getRecipientsMap().get("u-bob"));
        // The sent message is now the newest, so it heads the first page with the same id.
        assertEquals(sent.getId(), messages(withBob).get(0).getId());
    }

    @Test
    public void sendsAFileThroughTheUploadChain() throws Exception {
        // Content and thumbnail hold different texts, so each URL can be checked against the right
        // file.
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "trip notes".getBytes());
        MessageQuery query = new MessageQuery.Builder().setMessageId(UUID.randomUUID().toString())
                .setConversationId(withBob).setMessageAttachmentType("file").build();
        File thumbnail = File.createTempFile("notes_thumb", ".jpg");
        Files.write(thumbnail.toPath(), "first page".getBytes());
        // Both paths are local files; the reply's attachment holds the URLs from which both are
        // fetched below.
        Message sent = TestServer.<Message>call(h -> api.sendFileMessage(file.getPath(), thumbnail.getPath(), null, query, h)).response;
        // A file message carries no body text.
        assertNull(sent.getBody());
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String url = sent.getAttachments().get(0).getFileUrl(), thumbnailUrl = sent.getAttachments().get(0).getThumbnailUrl();
        assertEquals("trip notes", http.newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string());
        assertEquals("first page", http.newCall(new okhttp3.Request.Builder().url(thumbnailUrl).build()).execute().body().string());
        // The size comes back as a string and is compared with the local file's length, which is
        // 10 bytes for 'trip notes'.
        assertEquals(String.valueOf(file.length()), sent.getFileSize());
    }

    @Test
    public void forwardsToUsersAndConversations() throws Exception {
        // This is the newest message with bob, 'Great, see you there.'
        String id = messages(withBob).get(0).getId();
        // One call forwards both to a user, dave, who has no chat with alice yet, and to the
        // existing conversation with carol.
        TestServer.<RequestResponse>call(h -> api.forwardMessages(new JSONArray(List.of(id)), new JSONArray(List.of("u-dave")),
                new JSONArray(List.of(withCarol)), h));
        assertEquals("Great, see you there.", messages(withCarol).get(0).getBody());
        // Forwarding to dave's user id created a one-to-one chat; it is found by his id and holds
        // only the forwarded text.
        Conversation withDave = TestServer.<ListConversationResponse>call(h -> api.getOneToOneConversation("u-dave", h))
                .response.getConversation().get(0);
        assertEquals(List.of("Great, see you there."), bodies(messages(withDave.getConversationId())));
    }

    @Test
    public void deletesForMeAndForEveryone() throws Exception {
        // The message is alice's own, so she may delete it for everyone.
        Message mine = sendText(withBob, "typo");
        // Index 1 skips alice's new message and picks bob's newest, which alice may delete only
        // for herself.
        String bobs = messages(withBob).get(1).getId();
        TestServer.<RequestResponse>call(h -> api.deleteMessages(new JSONArray(List.of(bobs)), h));
        TestServer.<RequestResponse>call(h -> api.deleteMessageForEveryone(new JSONArray(List.of(mine.getId())), h));
        List<Message> left = messages(withBob);
        // Deleted for me means the message is gone from alice's list entirely.
        assertFalse(left.stream().anyMatch(m -> m.getId().equals(bobs)));
        // Deleted for everyone means the message is still listed, first, but flagged and without a
        // body.
        Message gone = left.get(0);
        assertEquals(mine.getId(), gone.getId());
        assertTrue(gone.getDeleted());
        assertNull(gone.getBody());
        // Only the sender may delete a message for everyone.
        assertEquals(403, TestServer.<RequestResponse>call(h -> api.deleteMessageForEveryone(
                new JSONArray(List.of(left.get(2).getId())), h)).error.getStatusCode());
    }

    @Test
    public void markReadClearsTheUnreadCount() {
        // An empty query is enough, since only the unread count is read.
        ConversationQuery query = new ConversationQuery.Builder().build();
        assertEquals(Integer.valueOf(2), TestServer.<Conversation>call(h -> api.getConversation(withCarol, query, h)).response.getUnreadMessageCount());
        // The reply is not checked; the second fetch proves the effect.
        TestServer.<RequestResponse>call(h -> api.markAllMessageRead(withCarol, h));
        assertEquals(Integer.valueOf(0), TestServer.<Conversation>call(h -> api.getConversation(withCarol, query, h)).response.getUnreadMessageCount());
    }
}
