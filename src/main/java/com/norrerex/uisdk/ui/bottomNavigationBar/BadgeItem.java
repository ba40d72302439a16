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
}
