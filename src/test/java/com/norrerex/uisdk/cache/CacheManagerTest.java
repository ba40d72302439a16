/*
 * Exercises the disk cache through CacheManager.getInstance, using a DiskCacheConfig rooted in a
 * temporary folder so each test starts from an empty directory. Writes go through putAsync, and
 * the put helper runs the main looper until the callback reports success. Reads use either the
 * blocking get or getAsync, whose callback is checked to arrive on the main thread.
 * Least-recently-used eviction is tested by setting file modification times directly, and version
 * handling by reopening the same folder with another app version.
 */
package com.norrerex.uisdk.cache;

import static com.norrerex.uisdk.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norrerex.apisdk.model.Conversation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A cache over the test folder with the given app version and a size limit in bytes.
     */
    private CacheManager cache(int version, int maxSize) {
        return CacheManager.getInstance(new DiskCacheConfig(folder.getRoot(), version, maxSize));
    }

    private static void put(CacheManager cache, String key, Object value, Class<?> type) {
        // An array element, so the anonymous callback can set it; waitFor runs the main looper
        // until it is set, failing after its 10 s limit.
        boolean[] done = {false};
        cache.putAsync(key, value, type, new CacheManager.PutCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
                // Throwing turns a failed write into a failed test.
                throw new AssertionError(e);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Makes the entries written in the last second as old as given. */
    private void age(long millis) {
        long now = System.currentTimeMillis();
        // Backdates only files touched within the last second, so entries aged earlier keep their
        // older times.
        for (File file : folder.getRoot().listFiles()) {
            if (file.lastModified() > now - 1000) {
                // setLastModified returns false when it cannot change the time, which would leave
                // the eviction order unchecked, so the result is asserted.
                assertTrue(file.setLastModified(now - millis));
            }
        }
    }

    private static String text(int length) {
        // A fresh char array is all '\0', so replacing that char gives `length` copies of 'x'.
        return new String(new char[length]).replace('\0', 'x');
    }

    @Test
    public void missesThenRoundTripsAConversationListOnTheMainThread() {
        CacheManager cache = cache(1, 1 << 20);
        // A miss gives a result whose object is null, not a null result.
        assertNull(cache.get("recent_chat_cacheu-alice", Conversation.class).getCachedObject());

        Conversation trip = new Conversation("c-1");
        trip.setTitle("Weekend trip");
        // Stores a wrapper Conversation holding a list of two, to check that nested objects
        // survive serialisation.
        put(cache, "recent_chat_cacheu-alice", new Conversation(List.of(trip, new Conversation("c-2"))), Conversation.class);

        List<Object> got = new ArrayList<>();
        cache.getAsync("recent_chat_cacheu-alice", Conversation.class, new GetCallback<Conversation>() {
            @Override
            public void onSuccess(Result<Conversation> result) {
                // Records the thread first and the object second, so two entries mean success and
                // one means a failure was reported.
                got.add(Looper.myLooper() == Looper.getMainLooper());
                got.add(result.getCachedObject());
            }

            @Override
            public void onFailure(Exception e) {
                got.add(e);
            }
        });
        waitFor(() -> got.size() == 2);
        assertEquals(true, got.get(0));
        List<Conversation> list = ((Conversation) got.get(1)).getConversationList();
        assertEquals("c-1", list.get(0).getConversationId());
        assertEquals("Weekend trip", list.get(0).getTitle());
        assertEquals("c-2", list.get(1).getConversationId());
        // Another key still misses; a null put removes the entry.
        assertNull(cache.get("recent_chat_cacheu-bob", Conversation.class).getCachedObject());
        // A null value deletes the key instead of storing null.
        put(cache, "recent_chat_cacheu-alice", null, Conversation.class);
        assertNull(cache.get("recent_chat_cacheu-alice", Conversation.class).getCachedObject());
    }

    @Test
    public void evictsTheLeastRecentlyUsedEntryPastTheSize() {
        // Each entry is a 100-character string, 102 bytes of JSON: two fit in 250 bytes.
        CacheManager cache = cache(1, 250);
        put(cache, "a", text(100), String.class);
        // Now a is two minutes old and b is fresh.
        age(120_000);
        put(cache, "b", text(100), String.class);
        // Only b was written within the last second, so b becomes one minute old while a stays two
        // minutes old.
        age(60_000);
        // "a" was written first but is read now, so "b" is the least recently used.
        assertEquals(text(100), cache.get("a", String.class).getCachedObject());
        // A third 102-byte entry brings the total to 306 bytes, past 250, so one entry must go.
        put(cache, "c", text(100), String.class);

        assertEquals(text(100), cache.get("a", String.class).getCachedObject());
        // b, the least recently used once a has been read, is the entry evicted.
        assertNull(cache.get("b", String.class).getCachedObject());
        assertEquals(text(100), cache.get("c", String.class).getCachedObject());
    }

    @Test
    public void dropsEntriesOfAnotherAppVersionAndClearsOnlyItsOwnFiles() throws Exception {
        // A file the cache did not write, which neither the version change nor clear() may remove.
        File foreign = folder.newFile("host-notes.txt");
        put(cache(1, 1 << 20), "logged_in_user_cacheu-alice", "alice", String.class);

        // Same folder at version 2, so the version 1 entry is no longer returned.
        CacheManager upgraded = cache(2, 1 << 20);
        assertNull(upgraded.get("logged_in_user_cacheu-alice", String.class).getCachedObject());
        put(upgraded, "contacts_cacheu-alice", "bob", String.class);
        // The version 1 file was removed in the background, before the put that followed it.
        assertEquals(2, folder.getRoot().listFiles().length);

        upgraded.clear();
        assertNull(upgraded.get("contacts_cacheu-alice", String.class).getCachedObject());
        // Only the foreign file is left after clear().
        assertEquals(List.of(foreign), List.of(folder.getRoot().listFiles()));
    }

    @Test
    public void aCacheReplacedByAnotherConfigurationStillServesTheScreensHoldingIt() {
        // The instance a screen would hold from the first configuration.
        CacheManager held = cache(1, 1 << 20);
        // The host sets the cache up again with another size while a screen holds the first one.
        CacheManager.getInstance(new DiskCacheConfig(folder.getRoot(), 1, 1 << 21));
        put(held, "current_chat_room_idu-alice", "c-1", String.class);
        // The held instance still writes and reads its folder after the replacement.
        assertEquals("c-1", held.get("current_chat_room_idu-alice", String.class).getCachedObject());
    }
}
