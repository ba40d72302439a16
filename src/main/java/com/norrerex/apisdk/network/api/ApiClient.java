package com.norrerex.apisdk.network.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.apisdk.network.response.adapters.PostProcessingTypeAdapterFactory;
import com.norrerex.apisdk.utils.NorrerexPreferences;
import com.norrerex.apisdk.utils.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp + Gson HTTP client of the SDK. Requests to the chat server carry the signed-in user's
 * access token, and no others (such as the place picker's); replies reach their CompletionHandler
 * through ApiCallback.
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** The SDK's JSON reader, which the realtime client shares. */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingTypeAdapterFactory()).create();
    private static ApiClient instance;

    private final Context context;

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * One client per application context.
     */
    public static synchronized ApiClient getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ApiClient(app);
        }
        return instance;
    }

    /**
     * GET of url with params as its query; tag names the call for OkHttpUtils' cancelling.
     */
    public void getResponse(String url, String tag, Map<String, String> params, Class clazz, CompletionHandler handler) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        enqueue(newRequest(builder.build().toString()).tag(tag).get().build(), params, clazz, handler);
    }

    public void sendPostRequest(String url, Map<String, Object> params, Class clazz, CompletionHandler handler) {
        enqueue(newRequest(url).post(jsonBody(params)).build(), params, clazz, handler);
    }

    public void sendPutRequest(String url, Map<String, Object> params, Class clazz, CompletionHandler handler) {
        enqueue(newRequest(url).put(jsonBody(params)).build(), params, clazz, handler);
    }

    public void sendDeleteRequest(String url, Map<String, Object> params, Class clazz, CompletionHandler handler) {
        enqueue(newRequest(url).delete(jsonBody(params)).build(), params, clazz, handler);
    }

    /**
     * PUTs the local file's bytes to uploadUrl. The handler gets a RequestResponse telling whether
     * the upload target accepted it.
     */
    public void uploadFile(String uploadUrl, String tag, String localFilePath, final CompletionHandler handler) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(localFilePath));
        Request request = newRequest(uploadUrl).tag(tag).put(body).build();
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    handleFailure(ApiClient.this, 0, e.getMessage(), null, handler);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    handler.onComplete(new RequestResponse(true), null);
                } else {
                    handler.onComplete(null, new NorrerexError(response.code(), null, null));
                }
            }
        });
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        String token = NorrerexPreferences.getAccessToken(context);
        if (token != null && url.startsWith(Norrerex.getInstance().getApiDefaultUrl())) {
            builder.header("Authorization", token);
        }
        return builder;
    }

    private static RequestBody jsonBody(Map<String, Object> params) {
        return RequestBody.create(JSON, params == null ? "{}" : new JSONObject(params).toString());
    }

    private void enqueue(Request request, Map params, Class clazz, CompletionHandler handler) {
        OkHttpUtils.getClient().newCall(request).enqueue(new ApiCallback(this, handler, params, clazz));
    }

    public static Context getContext(ApiClient client) {
        return client.context;
    }

    /**
     * A reply body as a JSONObject: a bare array is wrapped under "response", the key the list
     * replies are read from; an empty or non-JSON body gives null.
     */
    public static JSONObject parseResponse(ApiClient client, String body, Class modelClass) {
        try {
            String text = body == null ? "" : body.trim();
            if (text.startsWith("[")) {
                return new JSONObject().put("response", new JSONArray(text));
            }
            return text.startsWith("{") ? new JSONObject(text) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The model for a JSON text, or the JSONObject itself when no model class is given.
     */
    public static Object convertToModel(ApiClient client, String json, Class modelClass) throws Exception {
        return modelClass == null ? new JSONObject(json) : GSON.fromJson(json, modelClass);
    }

    public static JSONObject createEmptyResponse(ApiClient client, Class modelClass) {
        return new JSONObject();
    }

    public static void releaseResponse(ApiClient client, Response response) {
        response.close();
    }

    public static void handleFailure(ApiClient client, int errorCode, String message, Map params, CompletionHandler handler) {
        if (handler != null) {
            handler.onComplete(null, message != null
                    ? new NorrerexError(errorCode, null, message, null, params)
                    : new NorrerexError(errorCode, null, params));
        }
    }
}
