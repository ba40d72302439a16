package com.norrerex.uisdk.ui.bottomNavigationBar;

import com.ashokvarma.bottomnavigation.TextBadgeItem;

/**
 * Text badge on a bottom tab, from the Ashok Varma bottom-navigation-bar library. It starts
 * hidden; setText, show and hide(boolean) come from the library.
 */
public class BadgeItem extends TextBadgeItem {

    public BadgeItem() {
        hide(false);
    }

    /**
     * Hides at once, not animated. The bar calls this when it binds a hidden badge to its tab; had
     * that hide been animated, showing the badge before it ended (such as the missed-call count
     * arriving soon after) would cancel it, and the library hides the badge on cancel.
     */
    @Override
    public TextBadgeItem hide() {
        return hide(false);
    }
}
