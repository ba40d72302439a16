/*
 * Completion callback for the group rename sent by GroupTitleListener. It only dismisses the
 * listener's GroupDetails progress dialog and ignores both the response and any error.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

public class TitleUpdateHandler implements CompletionHandler<RequestResponse> {
  public final GroupTitleListener holder;

  public TitleUpdateHandler(GroupTitleListener holder) {
    this.holder = holder;
  }

  @Override public void onComplete(RequestResponse success, NorrerexError e) {
    holder.details.progressDialog.dismiss();
  }
}
