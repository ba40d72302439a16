package com.norrerex.uisdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Disk cache of objects stored as Gson JSON, one file per key in the configured folder. The file
 * name is the SHA-1 of the key plus the app version, e.g. "3f78…c1.1.json", so other files in a
 * shared folder (such as the app's cache dir) are never read, counted or removed. When the
 * entries together exceed the configured size, the least recently used ones are removed first.
 * Async calls run one after another on a single background thread, so a put followed by a get of
 * the same key reads the new value; their callbacks are posted to the main thread.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final Pattern ENTRY_NAME = Pattern.compile("[0-9a-f]{40}\\.(\\d+)\\.json");

    private static CacheManager instance;
    // Shared by every instance, so a cache replaced by another configuration still serves the
    // screens that hold it.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final DiskCacheConfig config;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;

    private CacheManager(DiskCacheConfig config) {
        this.config = config;
    }

    /**
     * Gives the cache for this configuration. The same instance is returned while the folder,
     * version and size stay the same; another configuration replaces it. Entries of other app
     * versions are removed, and the rest trimmed to the size, in the background.
     */
    public static synchronized CacheManager getInstance(DiskCacheConfig config) {
        if (instance == null || !instance.hasConfig(config)) {
            instance = new CacheManager(config);
            executor.execute(instance::removeStaleEntries);
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Reads an entry on the calling thread. A miss gives a result holding null; a file that
     * cannot be read or parsed gives null.
     */
    public <T> Result<T> get(String key, Class<T> type) {
        try {
            return new Result<>(read(key, type));
        } catch (Exception e) {
            log("get failed for " + key + ": " + e);
            return null;
        }
    }

    /**
     * Reads an entry in the background. The callback, if any, gets a result (holding null on a
     * miss) or the read failure, on the main thread.
     */
    public <T> void getAsync(final String key, final Class<T> type, final GetCallback<T> callback) {
        executor.execute(() -> {
            try {
                final Result<T> result = new Result<>(read(key, type));
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess(result));
                }
            } catch (final Exception e) {
                log("getAsync failed for " + key + ": " + e);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    /**
     * Writes an entry in the background, as the JSON of value read as type. A null value removes
     * the entry, so later reads miss. The callback, if any, is told on the main thread.
     */
    public <T> void putAsync(final String key, final Object value, final Class<T> type,
                             final PutCallback callback) {
        executor.execute(() -> {
            try {
                write(key, value, type);
                if (callback != null) {
                    mainHandler.post(callback::onSuccess);
                }
            } catch (final Exception e) {
                log("putAsync failed for " + key + ": " + e);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    /**
     * Removes every entry, of any app version, at once on the calling thread.
     *
     * @throws IOException if an entry file could not be deleted
     */
    public synchronized void clear() throws IOException {
        for (File file : listEntries(false)) {
            if (!file.delete() && file.exists()) {
                throw new IOException("Could not delete " + file);
            }
        }
        log("cleared");
    }

    private boolean hasConfig(DiskCacheConfig other) {
        return config.getDirectory().getAbsolutePath().equals(other.getDirectory().getAbsolutePath())
                && config.getAppVersion() == other.getAppVersion()
                && config.getMaxSize() == other.getMaxSize();
    }

    private synchronized <T> T read(String key, Class<T> type) throws IOException {
        File file = entryFile(key);
        if (!file.isFile()) {
            log("miss " + key);
            return null;
        }
        T value;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            value = gson.fromJson(reader, type);
        }
        // The read counts as a use, so this entry is among the last to be evicted.
        file.setLastModified(System.currentTimeMillis());
        log("hit " + key);
        return value;
    }

    private synchronized void write(String key, Object value, Class<?> type) throws IOException {
        File file = entryFile(key);
        if (value == null) {
            file.delete();
            log("removed " + key);
            return;
        }
        File directory = config.getDirectory();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create " + directory);
        }
        // Written to a temporary file first, so a failed write never leaves half an entry.
        File temp = new File(directory, file.getName() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            gson.toJson(value, type, writer);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Could not write " + file);
        }
        log("put " + key + " (" + file.length() + " bytes)");
        trimToSize();
    }

    private synchronized void removeStaleEntries() {
        for (File file : listEntries(false)) {
            Matcher matcher = ENTRY_NAME.matcher(file.getName());
            if (matcher.matches() && !matcher.group(1).equals(String.valueOf(config.getAppVersion()))) {
                file.delete();
            }
        }
        trimToSize();
    }

    /**
     * Deletes the least recently used entries until the rest fit in the configured size.
     */
    private void trimToSize() {
        List<File> entries = listEntries(true);
        long total = 0;
        for (File file : entries) {
            total += file.length();
        }
        Collections.sort(entries, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : entries) {
            if (total <= config.getMaxSize()) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
                log("evicted " + file.getName());
            }
        }
    }

    private List<File> listEntries(boolean currentVersionOnly) {
        File[] files = config.getDirectory().listFiles();
        List<File> entries = new ArrayList<>();
        if (files == null) {
            return entries;
        }
        for (File file : files) {
            Matcher matcher = ENTRY_NAME.matcher(file.getName());
            if (file.isFile() && matcher.matches() && (!currentVersionOnly
                    || matcher.group(1).equals(String.valueOf(config.getAppVersion())))) {
                entries.add(file);
            }
        }
        return entries;
    }

    private File entryFile(String key) {
        return new File(config.getDirectory(), sha1(key) + "." + config.getAppVersion() + ".json");
    }

    private static String sha1(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has SHA-1.
            throw new IllegalStateException(e);
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /**
     * Told on the main thread whether a putAsync write succeeded.
     */
    public interface PutCallback {
        void onSuccess();

        void onFailure(Exception e);
    }
}
