/*
 * A thin layer over ApiClient: each request method passes its arguments unchanged to the
 * same-named ApiClient method, which performs the request and answers through the given
 * CompletionHandler.
 */
package com.norrerex.apisdk.network.services;

import android.content.Context;

import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.network.response.CompletionHandler;

import java.util.Map;

public final class ApiService {

    /**
     * Public and not final, so it can be replaced after construction; all four forwarders read it
     * at call time.
     */
    public ApiClient api;

    public ApiService(Context context) {
        // The client is obtained once, from the context given here, and used by every later call.
        api = ApiClient.getInstance(context);
    }

    /**
     * The only forwarder that takes a call tag and a String-valued parameter map: a GET of url,
     * tagged for OkHttpUtils' cancelling.
     */
    public void getResponse(String url, String tag, Map<String, String> params, Class clazz, CompletionHandler completionHandler) {
        api.getResponse(url, tag, params, clazz, completionHandler);
    }

    public void sendPostRequest(String url, Map<String, Object> params, Class clazz, CompletionHandler handler) {
        api.sendPostRequest(url, params, clazz, handler);
    }

    public void sendPutRequest(String url, Map<String, Object> params, Class clazz, CompletionHandler handler) {
        api.sendPutRequest(url, params, clazz, handler);
    }

    public void sendDeleteRequest(String url, Map<String, Object> params, Class clazz, CompletionHandler handler) {
        api.sendDeleteRequest(url, params, clazz, handler);
    }

}
