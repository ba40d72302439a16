/*
 * Fills NorrerexMainActivity's @BindView fields from a root view and clears them again. The
 * constructor looks up each view by id; the typed lookups also check that the view is of the
 * field's class, and a failed lookup reports the field name. unbind nulls every field and works
 * only once per binding.
 */
package com.norrerex.uisdk;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.CustomViewPager;
import com.norrerex.uisdk.ui.bottomNavigationBar.BottomNavigationBar;
import com.norrerex.uisdk.ui.fab.CustomFloatingActionButton;
import com.norrerex.uisdk.ui.fab.FloatingActionMenu;

public class NorrerexMainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the target from construction until unbind; null means the bindings are already
     * cleared.
     */
    public NorrerexMainActivity activity;

    @UiThread
    public NorrerexMainActivity_ViewBinding(NorrerexMainActivity target, View source) {
        this.activity = target;

        // headerView is a plain View, so it is looked up without a type check; every later lookup
        // checks the view against the field's class.
        target.headerView = Utils.findRequiredView(source, R.id.searchViewLayout, "field 'headerView'");
        target.tvHome = Utils.findRequiredViewAsType(source, R.id.home_button, "field 'tvHome'", TextView.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'tvSearch'", TextView.class);
        target.ivUserProfile = Utils.findRequiredViewAsType(source, R.id.userProfile, "field 'ivUserProfile'", CircularImageView.class);
        target.fabNewChat = Utils.findRequiredViewAsType(source, R.id.newChat, "field 'fabNewChat'", CustomFloatingActionButton.class);
        target.fabNewGroup = Utils.findRequiredViewAsType(source, R.id.createGroup, "field 'fabNewGroup'", CustomFloatingActionButton.class);
        target.fabMakeCall = Utils.findRequiredViewAsType(source, R.id.call, "field 'fabMakeCall'", CustomFloatingActionButton.class);
        target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionMenu.class);
        target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigationView'", BottomNavigationBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NorrerexMainActivity target = activity;
        // A second unbind finds activity already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        // Nulling each field drops the activity's references to its views.
        target.headerView = null;
        target.tvHome = null;
        target.tvSearch = null;
        target.ivUserProfile = null;
        target.fabNewChat = null;
        target.fabNewGroup = null;
        target.fabMakeCall = null;
        target.fabMenu = null;
        target.mBottomNavigationView = null;
        target.viewPager = null;
    }
}
