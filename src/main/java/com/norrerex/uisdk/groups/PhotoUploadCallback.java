/*
 * Closes the group-photo progress dialog when the upload finishes. It reaches GroupDetails through
 * the GroupPhotoConsumer that started the upload, and it dismisses the dialog whatever the
 * response or error.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

public class PhotoUploadCallback implements CompletionHandler<RequestResponse> {

    final GroupPhotoConsumer photoConsumer;

    public PhotoUploadCallback(GroupPhotoConsumer photoConsumer) {
        this.photoConsumer = photoConsumer;
    }

    @Override
    public void onComplete(RequestResponse response, NorrerexError norrerexError) {
        photoConsumer.details.progressDialog.dismiss();
    }
}
