/*
 * Completes the add-members request started by NewGroupActivity. It dismisses the activity's
 * progress dialog in every case, closes the activity when the response reports success, and
 * otherwise shows the error message in a snackbar.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.uisdk.utils.SnackbarUtils;

public class AddMembersHandler implements CompletionHandler<RequestResponse> {
  public final NewGroupActivity activity;

  public AddMembersHandler(NewGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onComplete(RequestResponse success, NorrerexError e) {
    NewGroupActivity.getProgressDialog(activity).dismiss();
    if (success != null && success.isSuccessful()) {
      activity.finish();
    } else if (e != null) {
      // Reached only when the request did not succeed and an error object was passed. An
      // unsuccessful response with no error leaves the screen open with nothing shown.
      SnackbarUtils.showSimpleSnackbar(activity.rootView, e.getMessage());
    }
  }
}
