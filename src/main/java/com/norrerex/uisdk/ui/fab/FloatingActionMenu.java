package com.norrerex.uisdk.ui.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Expandable FAB menu, the Clans FloatingActionButton library's menu under the name the screens
 * use. Its CustomFloatingActionButton children are the menu items.
 */
public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {

    public FloatingActionMenu(Context context) {
        super(context);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
