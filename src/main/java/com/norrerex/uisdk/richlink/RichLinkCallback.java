package com.norrerex.uisdk.richlink;

/**
 * Result of {@link LinkPreview#fetchLinkMeta(String, RichLinkCallback)}. onSuccess comes on the
 * main thread after the preview has been filled; onError may come on any thread.
 */
public interface RichLinkCallback {

    void onSuccess(boolean success);

    void onError(Exception e);
}
