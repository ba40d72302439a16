/*
 * Builds one OkHttpClient when the class loads, with a 30 s connect timeout and 60 s read and
 * write timeouts, and cancels its calls by request tag. cancelCallWithTag records the tag in a
 * synchronized set and then cancels the queued and running calls that carry that tag. A reply
 * handler can then check getCancelledRequest and drop the reply. Tags are never removed from the
 * set here.
 */
package com.norrerex.apisdk.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The SDK's one OkHttp client, and the cancelling of its calls by tag. Cancelled tags are
 * remembered, so replies that still arrive for them can be dropped.
 */
public final class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final Set<String> CANCELLED = Collections.synchronizedSet(new HashSet<>());

    private OkHttpUtils() {
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static Set<String> getCancelledRequest() {
        return CANCELLED;
    }

    public static void cancelCallWithTag(String tag) {
        // A null tag is ignored, so it is never stored or matched.
        if (tag == null) {
            return;
        }
        // The tag is recorded before the calls are cancelled, so a call that finishes between the
        // two steps still counts as cancelled.
        CANCELLED.add(tag);
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static void cancelMultipleCallWithTag(List<String> tags) {
        if (tags != null) {
            for (String tag : tags) {
                cancelCallWithTag(tag);
            }
        }
    }
}
