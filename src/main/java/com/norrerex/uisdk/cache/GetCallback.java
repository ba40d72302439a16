package com.norrerex.uisdk.cache;

/**
 * Receives the outcome of CacheManager.getAsync on the main thread.
 */
public interface GetCallback<T> {

    /**
     * Called after the read, hit or miss; on a miss the result holds null.
     */
    void onSuccess(Result<T> result);

    /**
     * Called when the entry could not be read or parsed.
     */
    void onFailure(Exception e);
}
