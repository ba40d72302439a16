/*
 * ButterKnife binding for NewGroupActivity. The constructor looks up each annotated view by id
 * under the source view and assigns it to the activity's field, and unbind clears those fields
 * again. findRequiredView fails when an id is missing from the layout, and the AsType variants
 * also check the view's class, so a layout mismatch shows up at bind time.
 */
package com.norrerex.uisdk.groups;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.CustomEditText;
import com.norrerex.uisdk.ui.search.MaterialSearchView;

public class NewGroupActivity_ViewBinding implements Unbinder {
  public NewGroupActivity target;

  @UiThread public NewGroupActivity_ViewBinding(NewGroupActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the failure message so it is clear which binding broke.
    target.rootView = Utils.findRequiredView(source, R.id.activity_new_conversation, "field 'rootView'");
    target.toolbarContainer = Utils.findRequiredView(source, R.id.toolbar_container, "field 'toolbarContainer'");
    target.imageTitleView = Utils.findRequiredView(source, R.id.imageTitleView, "field 'imageTitleView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etGroupTitle = Utils.findRequiredViewAsType(source, R.id.groupTitle, "field 'etGroupTitle'", CustomEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivGroupIcon = Utils.findRequiredViewAsType(source, R.id.group_image, "field 'ivGroupIcon'", CircularImageView.class);
    target.ivUpload = Utils.findRequiredViewAsType(source, R.id.upload_image, "field 'ivUpload'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
  }

  @Override @CallSuper public void unbind() {
    NewGroupActivity target = this.target;
    // The target is nulled first, so a second call to unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the views drops the activity's references into the view tree.
    target.rootView = null;
    target.toolbarContainer = null;
    target.imageTitleView = null;
    target.toolbar = null;
    target.etGroupTitle = null;
    target.recyclerView = null;
    target.ivGroupIcon = null;
    target.ivUpload = null;
    target.searchView = null;
  }
}
