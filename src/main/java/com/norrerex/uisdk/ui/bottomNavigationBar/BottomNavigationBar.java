package com.norrerex.uisdk.ui.bottomNavigationBar;

import android.content.Context;
import android.util.AttributeSet;

import com.norrerex.uisdk.ui.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar, on the Ashok Varma bottom-navigation-bar library. Adds access to the tabs by
 * position, a listener whose third callback is onTabAttached, and a FAB menu that is closed
 * whenever another tab is selected.
 */
public class BottomNavigationBar extends com.ashokvarma.bottomnavigation.BottomNavigationBar {

    private final List<BottomTabItem> items = new ArrayList<>();
    private FloatingActionMenu fabActionMenu;

    public BottomNavigationBar(Context context) {
        super(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomNavigationBar addItem(BottomTabItem item) {
        items.add(item);
        super.addItem(item);
        return this;
    }

    /**
     * The tab added at this position, counting from 0.
     */
    public BottomTabItem getItem(int position) {
        return items.get(position);
    }

    public void setFabActionMenu(FloatingActionMenu fabActionMenu) {
        this.fabActionMenu = fabActionMenu;
    }

    /**
     * onTabAttached is called with the position of the tab that was left when another is
     * selected.
     */
    public BottomNavigationBar setTabSelectedListener(final OnTabSelectedListener listener) {
        if (listener == null) {
            super.setTabSelectedListener(null);
            return this;
        }
        super.setTabSelectedListener(new com.ashokvarma.bottomnavigation.BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (fabActionMenu != null) {
                    fabActionMenu.close(true);
                }
                listener.onTabSelected(position);
            }

            @Override
            public void onTabUnselected(int position) {
                listener.onTabAttached(position);
            }

            @Override
            public void onTabReselected(int position) {
                listener.onTabReselected(position);
            }
        });
        return this;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabReselected(int position);

        void onTabAttached(int position);
    }
}
