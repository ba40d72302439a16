/*
 * Completion handler that closes GroupDetails' progress dialog when a request finishes. It ignores
 * both the response and the error, so success and failure end the same way.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

public class DismissDialogCallback implements CompletionHandler<RequestResponse> {

    private final GroupDetails details;

    public DismissDialogCallback(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void onComplete(RequestResponse response, NorrerexError error) {
        details.progressDialog.dismiss();
    }
}
