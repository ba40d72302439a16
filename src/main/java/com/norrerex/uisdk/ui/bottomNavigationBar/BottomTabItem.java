package com.norrerex.uisdk.ui.bottomNavigationBar;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;

/**
 * One tab of BottomNavigationBar, on the library's BottomNavigationItem. Every tab carries a
 * hidden badge from the start, so the badge is bound to the tab's view when the bar is
 * initialised and can be filled and shown later through getBadgeItem.
 */
public class BottomTabItem extends BottomNavigationItem {

    private BadgeItem badgeItem;

    public BottomTabItem(@DrawableRes int icon, String title) {
        super(icon, title);
        setBadgeItem(new BadgeItem());
    }

    /**
     * Takes a colour resource, not a colour value.
     */
    @Override
    public BottomTabItem setActiveColor(@ColorRes int colorResource) {
        setActiveColorResource(colorResource);
        return this;
    }

    /**
     * Takes a colour resource, not a colour value.
     */
    public BottomTabItem setInactiveColor(@ColorRes int colorResource) {
        setInActiveColorResource(colorResource);
        return this;
    }

    public BadgeItem getBadgeItem() {
        return badgeItem;
    }

    /**
     * A badge set after BottomNavigationBar.initialise is shown only if it is the one the tab
     * already had.
     */
    public BottomTabItem setBadgeItem(BadgeItem badgeItem) {
        this.badgeItem = badgeItem;
        super.setBadgeItem(badgeItem);
        return this;
    }
}
