/*
 * Gesture callbacks for a ListController's RecyclerView. Single taps are reported as handled, and
 * long presses on an item go to the controller's item listener unless long press is disabled.
 */
package com.norrerex.uisdk.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListLongPressListener extends GestureDetector.SimpleOnGestureListener {

    public final ListController controller;
    public final RecyclerView recyclerView;

    public ListLongPressListener(ListController controller, RecyclerView recyclerView) {
        this.controller = controller;
        this.recyclerView = recyclerView;
    }

    /**
     * Returning true lets the owning GestureDetector report a tap release as a handled gesture.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The disabled check comes first, so while long press is off the child and listener do not
        // matter.
        if (!ListController.isLongPressDisabled(controller) && child != null && ListController.getItemListener(controller) != null) {
            ListController.getItemListener(controller).onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }

}
