package com.norrerex.uisdk.groups;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.StringCallback;

public class GroupTitleListener implements StringCallback {
  public final GroupDetails details;

  public GroupTitleListener(GroupDetails details) {
    this.details = details;
  }

  /**
   * Sends an update only for a non-empty title that differs from the trimmed current one. Current
   * "Team " and new "Team" count as equal, so no request is sent.
   */
  @Override public void onResult(String title) {
    if (!title.isEmpty() && !title.equals(GroupDetails.getChatTitle(details).trim())) {
      GroupDetails.getProgressDialog(details).setTitle(GroupDetails.getContext2(details).getResources()
        .getString(R.string.pm_saving));
      GroupDetails.getProgressDialog(details).setMessage(GroupDetails.getContext2(details).getResources()
        .getString(R.string.pm_please_wait) + "...");
      GroupDetails.getProgressDialog(details).show();

      GroupDetails.getApi(details)
        .updateConversationTitle(GroupDetails.getChatId(details), title, new TitleUpdateHandler(this));
    }
  }
}
