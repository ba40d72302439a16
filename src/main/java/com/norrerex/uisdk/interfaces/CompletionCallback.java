/*
 * Callback with separate start and success notifications, carrying no result.
 */
package com.norrerex.uisdk.interfaces;

public interface CompletionCallback {
    void onStart();
    void onSuccess();
}
