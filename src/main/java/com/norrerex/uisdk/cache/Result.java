package com.norrerex.uisdk.cache;

/**
 * The outcome of a cache read. A miss gives a result whose cached object is null.
 */
public class Result<T> {

    private final T cachedObject;

    public Result(T cachedObject) {
        this.cachedObject = cachedObject;
    }

    public T getCachedObject() {
        return cachedObject;
    }
}
