/*
 * Handles taps on the selected-member strip by deselecting that member everywhere: in the list,
 * the adapter, the id map and the contacts fragment. It then hides the strip if no one is left.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class SelectedContactClickListener implements OnItemClickListener {
  public final NewGroupActivity activity;

  public SelectedContactClickListener(NewGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(int position) {
    if (position >= 0) {
      // The user is read before removal because the id lookup and the fragment call both need it.
      // Negative positions are ignored.
      User user = (User) NewGroupActivity.getSelectedUsers(activity).get(position);

      NewGroupActivity.getSelectedUsers(activity).remove(position);
      NewGroupActivity.getAdapter(activity).notifyItemRemoved(position);
      NewGroupActivity.getSelectedMemberIds(activity).remove(user.getId());
      NewGroupActivity.getContactsFragment(activity).clearUserSelection(user);
      NewGroupActivity.setMemberListVisibility(activity, false);
    }
  }
}
