/*
 * Completion callback that only logs. It writes the response's string form and, when the response
 * is not null, whether it succeeded.
 */
package com.norrerex.uisdk.search;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.apisdk.utils.Logcat;

public class SearchResponseHandler implements CompletionHandler<RequestResponse> {

    public final SearchContactsActivity activity;

    public SearchResponseHandler(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RequestResponse requestResponse, NorrerexError error) {
        // String.valueOf gives "null" for a null response, so this log line does not throw.
        String response = String.valueOf(requestResponse);
        Logcat.d(SearchContactsActivity.class, "onComplete: " + response);

        // isSuccessful is only read for a non-null response, and it is only logged.
        if (requestResponse != null) {
            boolean isSuccessful = requestResponse.isSuccessful();
            Logcat.d(SearchContactsActivity.class, "onComplete, isSuccessful: " + isSuccessful);
        }
    }
}
