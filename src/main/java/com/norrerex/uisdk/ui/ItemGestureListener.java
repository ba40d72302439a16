/*
 * Gesture callbacks for RecyclerItemTouchListener. It reports taps to its GestureDetector and
 * passes long presses on list items to the listener's ItemClickListener.
 */
package com.norrerex.uisdk.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final RecyclerItemTouchListener listener;
    public final RecyclerView recyclerView;

    public ItemGestureListener(RecyclerItemTouchListener listener, RecyclerView recyclerView){
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    /**
     * Returning true makes GestureDetector.onTouchEvent report true when a tap is released, and
     * RecyclerItemTouchListener treats that as an item click.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A press over empty space, or with no listener set, is ignored. The position can be
        // RecyclerView.NO_POSITION when the child has no adapter position.
        if (child != null && RecyclerItemTouchListener.getItemClickListener(listener) != null) {
            RecyclerItemTouchListener.getItemClickListener(listener).onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }
}
