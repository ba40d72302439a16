/*
 * Receives an edited group title. If the title is non-empty and differs from the current one, it
 * shows a saving dialog and sends the rename request, and TitleUpdateHandler handles the
 * completion.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.StringCallback;

public class GroupTitleListener implements StringCallback {
  public final GroupDetails details;

  public GroupTitleListener(GroupDetails details) {
    this.details = details;
  }

  @Override public void onResult(String title) {
    // Only the stored title is trimmed. With a stored " Team ", a new "Team" sends nothing, but
    // "Team " is sent.
    if (!title.isEmpty() && !title.equals(details.chatTitle.trim())) {
      details.progressDialog.setTitle(details.context.getResources()
        .getString(R.string.pm_saving));
      details.progressDialog.setMessage(details.context.getResources()
        .getString(R.string.pm_please_wait) + "...");
      details.progressDialog.show();

      details.api
        .updateConversationTitle(details.chatId, title, new TitleUpdateHandler(this));
    }
  }
}
