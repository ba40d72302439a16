/*
 * Connects a GroupDetails screen to its layout. The constructor finds each required view under the
 * source view, stores it in the target's fields, and attaches click listeners to the group image,
 * the group details card and the add-members block. unbind reverses this: it nulls every view
 * field and removes the three listeners, and it can succeed only once per binding.
 */
package com.norrerex.uisdk.groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.search.MaterialSearchView;

public class GroupDetails_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here marks a binding that has already been torn down.
   */
  public GroupDetails target;

  /**
   * These three fields keep the clickable views so that unbind can still detach their listeners
   * after the target's own fields are nulled.
   */
  public View viewGroupImage;

  public View viewGroupDetails;

  public View viewAddMembers;

  /**
   * Every id looked up here must exist in the source hierarchy, or findRequiredView raises an
   * error whose message uses the quoted field description. A typed lookup or cast also fails if
   * the view's class does not match.
   */
  @UiThread
  public GroupDetails_ViewBinding(final GroupDetails target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.activity_group_details, "field 'rootView'");
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
    target.memberBlock = Utils.findRequiredView(source, R.id.groupMembersBlock, "field 'memberBlock'");
    target.errorView = Utils.findRequiredView(source, R.id.message_layout, "field 'errorView'");
    target.toolbarContainer = Utils.findRequiredView(source, R.id.toolbar_container, "field 'toolbarContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // One view fills both the typed ivGroup field and the click target. The listener gets this
    // binding and the target, so the click can be forwarded to onGroupImageClick.
    view = Utils.findRequiredView(source, R.id.group_image, "field 'ivGroup' and method 'onGroupImageClick'");
    target.ivGroup = Utils.castView(view, R.id.group_image, "field 'ivGroup'", CircularImageView.class);
    viewGroupImage = view;
    view.setOnClickListener(new GroupImageClickListener(this, target));
    target.ivAddMembersIcon = Utils.findRequiredViewAsType(source, R.id.addMembersIcon, "field 'ivAddMembersIcon'", ImageView.class);
    target.ivErrorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'ivErrorIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'tvTitle'", TextView.class);
    target.tvLastActiveTime = Utils.findRequiredViewAsType(source, R.id.last_active_time, "field 'tvLastActiveTime'", TextView.class);
    target.tvNotGroupMember = Utils.findRequiredViewAsType(source, R.id.not_member, "field 'tvNotGroupMember'", TextView.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'tvErrorMessage'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.membersRecyclerView, "field 'recyclerView'", RecyclerView.class);
    // The details card takes the click for changing the group name. It is kept in viewGroupDetails
    // for later detaching.
    view = Utils.findRequiredView(source, R.id.groupDetails, "field 'cvGroupDetails' and method 'onChangeGroupNameClick'");
    target.cvGroupDetails = Utils.castView(view, R.id.groupDetails, "field 'cvGroupDetails'", CardView.class);
    viewGroupDetails = view;
    view.setOnClickListener(new ChangeGroupNameClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.add_members, "field 'llAddMembersBlock' and method 'onAddMembersClick'");
    target.llAddMembersBlock = Utils.castView(view, R.id.add_members, "field 'llAddMembersBlock'", LinearLayout.class);
    viewAddMembers = view;
    view.setOnClickListener(new AddMembersClickListener(this, target));
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'pbLoading'", ProgressBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetails target = this.target;
    // Clearing target before the fields makes any second unbind call throw instead of running the
    // teardown twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.separatorView = null;
    target.memberBlock = null;
    target.errorView = null;
    target.toolbarContainer = null;
    target.toolbar = null;
    target.ivGroup = null;
    target.ivAddMembersIcon = null;
    target.ivErrorIcon = null;
    target.tvTitle = null;
    target.tvLastActiveTime = null;
    target.tvNotGroupMember = null;
    target.tvErrorMessage = null;
    target.recyclerView = null;
    target.cvGroupDetails = null;
    target.llAddMembersBlock = null;
    target.pbLoading = null;
    target.searchView = null;

    // Only the constructor assigns these views, so they are non-null here on the first unbind, and
    // their listeners stop holding the binding.
    viewGroupImage.setOnClickListener(null);
    viewGroupImage = null;
    viewGroupDetails.setOnClickListener(null);
    viewGroupDetails = null;
    viewAddMembers.setOnClickListener(null);
    viewAddMembers = null;
  }
}
