package com.norrerex.apisdk.network.response;

/**
 * Generic CompletionHandler interface for network calls
 */
public interface CompletionHandler<T> {
    /**
     * Called when the network request is completed, with either response & no error or vice versa
     *
     * @param response Response object if API call is successful else null
     * @param error    Error object if API call is not successful else null
     */
    void onComplete(T response, NorrerexError error);
}
