/*
 * Binds the three toolbar views of a BlockedContactsActivity by id and later clears them. The
 * constructor looks up each required view in the source view, and the toolbar lookup also checks
 * its type. unbind nulls the fields and drops its target, so a second unbind throws
 * IllegalStateException.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class BlockedContactsActivity_ViewBinding implements Unbinder {
    public BlockedContactsActivity target;

    @UiThread
    public BlockedContactsActivity_ViewBinding(BlockedContactsActivity target, View source) {
        this.target = target;

        target.imageTitleView = Utils.findRequiredView(source, R.id.imageTitleView, "field 'imageTitleView'");
        target.toolBarContainer = Utils.findRequiredView(source, R.id.toolbar_container, "field 'toolBarContainer'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BlockedContactsActivity target = this.target;
        // Guards against unbinding twice; the target is cleared before the fields so this check
        // catches a repeat call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageTitleView = null;
        target.toolBarContainer = null;
        target.toolbar = null;
    }
}
