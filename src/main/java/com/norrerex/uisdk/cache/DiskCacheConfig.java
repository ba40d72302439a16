package com.norrerex.uisdk.cache;

import java.io.File;

/**
 * Describes the disk cache used by CacheManager: the folder that holds the entries, the app
 * version they were written by, and the most bytes they may take together.
 */
public class DiskCacheConfig {

    private final File directory;
    private final int appVersion;
    private final long maxSize;

    /**
     * @param directory  folder for the entry files; it is created on first write
     * @param appVersion entries written under another version are never read and are removed
     * @param maxSize    upper bound, in bytes, for all entries together
     */
    public DiskCacheConfig(File directory, int appVersion, int maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
    }

    public File getDirectory() {
        return directory;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
