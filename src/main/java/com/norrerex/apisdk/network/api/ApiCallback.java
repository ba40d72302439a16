package com.norrerex.apisdk.network.api;

import androidx.annotation.NonNull;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.utils.CoreFunctionsUtil;
import com.norrerex.apisdk.utils.Logcat;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The ApiCallback is a custom implementation of Okhttp's callback.
 * The callback class is used for handling the responses of API calls.
 *
 */
public class ApiCallback implements Callback {

    public final Map params;
    public final ApiClient client;
    public final CompletionHandler handler;
    /**
     * When null, success delivers the parsed JSONObject itself instead of a converted model.
     */
    public final Class modelClass;

    /**
     * Called for creating object of ApiCallback with the callback.
     * @param client The API client that made the call.
     * @param handler The callback of API calls.
     * @param params The parameters of the API call.
     * @param modelClass The SDK model class of the callback.
     */
    public ApiCallback(ApiClient client, CompletionHandler handler, Map params, Class modelClass) {
        this.client = client;
        this.handler = handler;
        this.params = params;
        this.modelClass = modelClass;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException exception) {
        // A cancelled call never reaches the handler, but the failure is still logged.
        if (handler != null && !call.isCanceled()) {
            // 0 when the network is available, 500 when it is not.
            int errorCode = CoreFunctionsUtil.isNetworkAvailable(ApiClient.getContext(client)) ? 0 : 500;
            ApiClient.handleFailure(client, errorCode, exception.getMessage(), params, handler);
        }
        String message = String.valueOf(exception);
        String callData = call.request().toString();
        Logcat.d(ApiClient.class, "onFailure, exception: " + message + ", " + callData);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        boolean delivered = false;
        try {
            if (handler != null && response.body() != null) {
                // The body can be read only once, so the text is kept here and reused for logging,
                // parsing and the error message.
                String jsonData = response.body().string();
                Logcat.d(ApiClient.class, "Response body: " + jsonData);
                if (response.isSuccessful()) {
                    JSONObject responseObject = ApiClient.parseResponse(client, jsonData, modelClass);
                    Object result;
                    if (responseObject != null) {
                        if (modelClass != null) {
                            result = ApiClient.convertToModel(client, responseObject.toString(), modelClass);
                        } else {
                            result = responseObject;
                        }
                    } else {
                        // A successful call whose response parses to null still completes with an
                        // empty model instead of an error.
                        result = ApiClient.convertToModel(client, ApiClient.createEmptyResponse(client, modelClass).toString(), modelClass);
                    }
                    delivered = true;
                    handler.onComplete(result, null);
                } else {
                    // Any non-2xx status reports the raw body text together with the status code.
                    delivered = true;
                    handler.onComplete(null, new NorrerexError(response.code(), jsonData, params));
                }
                ApiClient.releaseResponse(client, response);
            } else {
                if (handler != null) {
                    ApiClient.handleFailure(client, response.code(), null, params, handler);
                } else if (response.body() != null) {
                    // With no handler the body is still read, just for the log.
                    String jsonData = response.body().string();
                    Logcat.d(ApiClient.class, "Response body: " + jsonData);
                }
            }
            Logcat.d(ApiClient.class, "onResponse: " + response);
        } catch (Exception e) {
            // An exception thrown by the handler's own onComplete does not call it a second time.
            if (!delivered) {
                ApiClient.handleFailure(client, response.code(), null, params, handler);
            }
            e.printStackTrace();
        }
    }
}
