/*
 * Assigns the toolbar and list views of VideoResolutionsActivity from the inflated layout and
 * clears them again in unbind. A missing or mistyped view makes the constructor throw. unbind may
 * run only once, because a second call finds target null and throws.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class VideoResolutionsActivity_ViewBinding implements Unbinder {
    public VideoResolutionsActivity target;

    @UiThread
    public VideoResolutionsActivity_ViewBinding(VideoResolutionsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoResolutionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later unbind is rejected.
        this.target = null;

        target.toolbar = null;
        target.mRecyclerView = null;
    }
}
