package com.norrerex.uisdk.stickersGif;

import android.content.Context;
import android.net.Uri;

import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.engine.DefaultNetworkSession;
import com.giphy.sdk.core.network.response.GenericResponse;
import com.giphy.sdk.core.threading.ApiTask;

import java.util.Map;

/**
 * Giphy's default network session, sending each request to the given server address in place of
 * Giphy's own.
 */
public class GiphyServerSession extends DefaultNetworkSession {

    public final Uri serverUrl;

    public GiphyServerSession(Uri serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * The client for the key, at the address of the app's com.norrerex.giphy.SERVER_URL
     * meta-data when it is set, otherwise at Giphy's own.
     */
    public static GPHApi newClient(Context context, String apiKey) {
        String serverUrl = GlobalFunctionsUtil.getMetaDataString(context, "com.norrerex.giphy.SERVER_URL");
        if (serverUrl == null || serverUrl.isEmpty()) {
            return new GPHApiClient(apiKey);
        }
        return new GPHApiClient(apiKey, new GiphyServerSession(Uri.parse(serverUrl)));
    }

    @Override
    public <T extends GenericResponse> ApiTask<T> queryStringConnection(Uri serverUrl, String path, String method,
            Class<T> responseClass, Map<String, String> queryStrings, Map<String, String> headers) {
        return super.queryStringConnection(this.serverUrl, path, method, responseClass, queryStrings, headers);
    }
}
