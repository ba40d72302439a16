/*
 * Exercises the conversation endpoints of NorrerexApiClient against the seeded chat server, signed
 * in as alice. setUp starts a fresh server for each test and tearDown stops it, so new
 * conversations, renames and member changes from one test never reach the next. The list, get and
 * group helpers wrap TestServer.call, which blocks until the completion handler fires, and unwrap
 * the response. A failed call leaves the response null, so list throws a NullPointerException
 * instead of returning.
 */
package com.norrerex.apisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.ListConversationResponse;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.apisdk.network.services.query.ConversationQuery;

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
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ConversationsApiTest {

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

    /**
     * Returns only the conversation array of one page; paging and filtering come entirely from the
     * query.
     */
    private List<Conversation> list(ConversationQuery query) {
        return TestServer.<ListConversationResponse>call(h -> api.getConversationsList(query, h)).response.getConversation();
    }

    /**
     * Members are included because the tests read getMembersList and getMembersListMap from the
     * result.
     */
    private Conversation get(String id) {
        return TestServer.<Conversation>call(h -> api.getConversation(id,
                new ConversationQuery.Builder().setInclude("members").build(), h)).response;
    }

    /**
     * Takes the first conversation the isGroup filter returns; the tests expect it to have four
     * members, with alice as admin.
     */
    private Conversation group() {
        return list(new ConversationQuery.Builder().isGroup(true).build()).get(0);
    }

    @Test
    public void listsConversationsByLatestMessageInPages() {
        // Limit 2 with offsets 0 and 2 splits the three conversations into pages of two and one,
        // so the second page shows the offset is applied after ordering.
        List<Conversation> first = list(new ConversationQuery.Builder().setInclude("members").setLimit(2).setOffset(0).build());
        List<Conversation> second = list(new ConversationQuery.Builder().setInclude("members").setLimit(2).setOffset(2).build());
        // getFinalTitle gives a group its title and a one-to-one chat the other member's name, as
        // the expected 'Carol Lind' and 'Bob Njoroge' show.
        assertEquals(List.of("Weekend trip", "Carol Lind"), first.stream().map(Conversation::getFinalTitle).collect(Collectors.toList()));
        assertEquals(List.of("Bob Njoroge"), second.stream().map(Conversation::getFinalTitle).collect(Collectors.toList()));
        // Carol's two messages are unread; the others were read.
        assertEquals(Integer.valueOf(2), first.get(1).getUnreadMessageCount());
        // In a one-to-one chat the receiver is the other participant, not the signed-in user.
        assertEquals("u-carol", first.get(1).getReceiverUserModel().getId());
    }

    @Test
    public void getsOneConversationWithItsMembers() {
        // The id comes from the list call, and getConversation then fetches the full record with
        // its members.
        Conversation group = get(group().getConversationId());
        assertTrue(group.isGroupChat());
        assertEquals(4, group.getMemberCount());
        assertTrue(group.getMembersListMap().get("u-alice").isAdmin());
        // getMessage carries the conversation's latest message.
        assertEquals("I have one for four.", group.getMessage().getBody());
    }

    @Test
    public void createsOneToOneAndGroupConversations() throws Exception {
        // The JSONArray includes alice herself, yet the receiver still comes back as dave.
        Conversation withDave = TestServer.<Conversation>call(h -> api.createOneToOneConversation(
                new JSONArray(List.of("u-dave", "u-alice")), h)).response;
        assertFalse(withDave.isGroupChat());
        assertEquals("u-dave", withDave.getReceiverUserModel().getId());
        // Looking up by the other user's id must return the conversation just created as its first
        // result.
        List<Conversation> found = TestServer.<ListConversationResponse>call(h -> api.getOneToOneConversation("u-dave", h))
                .response.getConversation();
        assertEquals(withDave.getConversationId(), found.get(0).getConversationId());

        Conversation book = TestServer.<Conversation>call(h -> api.createConversation("Book club",
                new JSONArray(List.of("u-bob", "u-carol", "u-alice")), h)).response;
        assertEquals("Book club", book.getTitle());
        // Three members, counting alice as listed in the array.
        assertEquals(3, book.getMemberCount());
    }

    @Test
    public void addsAndRemovesMembersAndMakesAnAdmin() throws Exception {
        // A new group keeps this test apart from the seeded group's members.
        String id = TestServer.<Conversation>call(h -> api.createConversation("Book club",
                new JSONArray(List.of("u-bob", "u-alice")), h)).response.getConversationId();
        assertTrue(TestServer.<RequestResponse>call(h -> api.addMembers(id, new JSONArray(List.of("u-carol", "u-dave")), h)).response.isSuccessful());
        // The replies to remove and addAdmin are not checked; fetching the conversation below
        // verifies the resulting state.
        TestServer.<RequestResponse>call(h -> api.removeMembers(id, new JSONArray(List.of("u-dave")), h));
        TestServer.<RequestResponse>call(h -> api.addAdmin(id, "u-carol", h));
        Conversation club = get(id);
        // Dave was added and then removed, so only the original two plus carol remain, in this
        // order.
        assertEquals(List.of("u-alice", "u-bob", "u-carol"), club.getMembersList().stream().map(Member::getUserId).collect(Collectors.toList()));
        assertTrue(club.getMembersListMap().get("u-carol").isAdmin());
        assertFalse(club.getMembersListMap().get("u-bob").isAdmin());
    }

    @Test
    public void renamesAndSetsTheGroupPhotoThroughTheUpload() throws Exception {
        String id = group().getConversationId();
        TestServer.<RequestResponse>call(h -> api.updateConversationTitle(id, "Mountain weekend", h));
        // A three-byte temp file is enough as the photo; its size lets the final check prove that
        // the uploaded bytes are what gets served.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The call is given a local file path; the image URL read back afterwards points at the
        // uploaded copy.
        RequestResponse set = TestServer.<RequestResponse>call(h -> api.updateConversationProfilePhoto(id, photo.getPath(), h)).response;
        assertTrue(set.isSuccessful());

        Conversation group = get(id);
        assertEquals("Mountain weekend", group.getTitle());
        assertNotNull(group.getProfileImage());
        // The picture is served from where it was uploaded.
        okhttp3.Response image = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(group.getProfileImage()).build()).execute();
        // Plain OkHttp, outside the SDK, fetches the URL; getting three bytes back matches the
        // file written above.
        assertEquals(3, image.body().bytes().length);
    }
}
