/*
 * Completion handler that dismisses GroupDetails' progress dialog once a request completes. The
 * response and error are ignored, so the dialog closes whether the call succeeded or failed.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

public class DismissDialogOnCompleteCallback implements CompletionHandler<RequestResponse> {

    private final GroupDetails details;

    public DismissDialogOnCompleteCallback(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void onComplete(RequestResponse requestResponse, NorrerexError norrerexError) {
        // progressDialog must already be assigned when the request completes, because dismiss is
        // called on it without a check.
        details.progressDialog.dismiss();
    }
}
