/*
 * Checks that a cache date three days old is seen as stale. After clearLastCache the date
 * difference reads 0 and the main screen's cached chats, groups, contacts and signed-in user are
 * fetched again from the test server. The test opens the main screen with a back-dated stamp and
 * waits for the four cache entries. It then overwrites them with stale values and clears the
 * cache. It checks that an unrelated per-user entry is gone at once and that fresh server data
 * replaces the stale entries.
 */
package com.norrerex.uisdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DailyCacheTest extends ScreenTestSupport {

    private static <T> T cached(CacheManager cache, String key, Class<T> type) {
        // Cache keys are the entry name followed by the user id, here "u-alice", so
        // "recent_chat_cache" is read as "recent_chat_cacheu-alice".
        return cache.get(key + "u-alice", type).getCachedObject();
    }

    private static List<String> ids(Conversation wrapper) {
        // A missing wrapper gives an empty list, so the wait conditions below can call size
        // without a null check.
        return wrapper == null ? List.of() : wrapper.getConversationList().stream().map(Conversation::getConversationId).collect(Collectors.toList());
    }

    @Test
    public void anOldCacheDateLeadsToClearingAndRefetchingTheCache() {
        // A fresh process of the host app (startHost emptied the holder): it is created for this sign-in.
        Context context = RuntimeEnvironment.getApplication();
        NorrerexUtils utils = NorrerexUtils.getInstance();
        // -1 is read before any main screen has computed a date difference.
        assertEquals(-1, utils.getDateDiff());

        // Stamped three days ago; the main screen keeps the stamp and caches what it loads.
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_YEAR, -3);
        // The stamp is saved as day/month/year text, so three days before today gives a difference
        // of 3 once the main screen reads it.
        PreferenceStore.setCacheDate(context, new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(threeDaysAgo.getTime()));
        open(NorrerexMainActivity.class, new Intent(context, NorrerexMainActivity.class));
        assertEquals(3, utils.getDateDiff());
        CacheManager cache = utils.getCacheManagerInstance();
        // Each entry is filled by the main screen's loads, which finish at different times, so the
        // test waits for all four.
        waitFor(() -> cached(cache, "recent_chat_cache", Conversation.class) != null
                && cached(cache, "group_chat_cache", Conversation.class) != null
                && cached(cache, "contacts_cache", User.class) != null
                && cached(cache, "logged_in_user_cache", User.class) != null);

        // Entries gone stale since.
        Conversation gone = new Conversation(List.of(new Conversation("c-gone")));
        cache.putAsync("recent_chat_cacheu-alice", gone, Conversation.class, null);
        cache.putAsync("group_chat_cacheu-alice", gone, Conversation.class, null);
        cache.putAsync("contacts_cacheu-alice", new User(List.of(new User("u-gone"))), User.class, null);
        cache.putAsync("logged_in_user_cacheu-alice", new User("u-gone"), User.class, null);
        cache.putAsync("chatIdu-bob", "c-gone", String.class, null);
        // This waits only for the chat-id entry, which uses a different key form ("chatId" plus
        // another user's id).
        waitFor(() -> cache.get("chatIdu-bob", String.class).getCachedObject() != null);

        utils.clearLastCache();
        assertEquals(0, utils.getDateDiff());
        // The chat-id entry is already gone when clearLastCache returns, without waiting.
        assertNull(cache.get("chatIdu-bob", String.class).getCachedObject());
        // Refetching writes three recent chats, one group that is not "c-gone", three contacts and
        // user "u-alice", replacing every stale value.
        waitFor(() -> ids(cached(cache, "recent_chat_cache", Conversation.class)).size() == 3
                && ids(cached(cache, "group_chat_cache", Conversation.class)).size() == 1
                && !ids(cached(cache, "group_chat_cache", Conversation.class)).contains("c-gone")
                && cached(cache, "contacts_cache", User.class) != null
                && cached(cache, "contacts_cache", User.class).getUserList().size() == 3
                && cached(cache, "logged_in_user_cache", User.class) != null
                && "u-alice".equals(cached(cache, "logged_in_user_cache", User.class).getId()));
        assertEquals(List.of("Weekend trip", "Carol Lind", "Bob Njoroge"), cached(cache, "recent_chat_cache", Conversation.class)
                .getConversationList().stream().map(Conversation::getFinalTitle).collect(Collectors.toList()));
        assertEquals(List.of("Weekend trip"), cached(cache, "group_chat_cache", Conversation.class)
                .getConversationList().stream().map(Conversation::getTitle).collect(Collectors.toList()));
        assertEquals(List.of("u-bob", "u-carol", "u-dave"), cached(cache, "contacts_cache", User.class)
                .getUserList().stream().map(User::getId).collect(Collectors.toList()));
        assertEquals("Alice Moreau", cached(cache, "logged_in_user_cache", User.class).getDisplayName());
    }
}
