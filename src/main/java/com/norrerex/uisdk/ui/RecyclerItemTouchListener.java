/*
 * Turns raw touches on a RecyclerView into per-item callbacks without taking over the touch
 * stream. A GestureDetector fed from onInterceptTouchEvent recognizes taps, and long presses
 * through ItemGestureListener. Every event over a child also reports a touch, and lifting the
 * finger reports the end of the touch.
 */
package com.norrerex.uisdk.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;
    public ItemClickListener itemClickListener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Setting up the GestureDetector
        gestureDetector = new GestureDetector(context, new ItemGestureListener(this, recyclerView));
    }

    public static ItemClickListener getItemClickListener(RecyclerItemTouchListener  listener){
        return listener.itemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // Because of the short-circuit order, the detector only sees events that land on a child
        // while a listener is set. It returns true here on a tap release because
        // ItemGestureListener.onSingleTapUp returns true.
        if (child != null && itemClickListener != null && gestureDetector.onTouchEvent(motionEvent)) {
            itemClickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }

        if (child != null && itemClickListener != null) {
            itemClickListener.onItemTouch(child, recyclerView.getChildAdapterPosition(child));
        }

        // onTouchEnd fires on every ACTION_UP, including one outside any child.
        if (itemClickListener != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            itemClickListener.onTouchEnd();
        }

        // Returning false means the listener never intercepts, so the RecyclerView keeps scrolling
        // and its children keep receiving events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * Only onItemClick must be implemented; the other callbacks do nothing by default.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        default void onItemLongClick(View view, int position) {
        }

        default void onItemTouch(View view, int position) {
        }

        default void onTouchEnd() {
        }
    }
}
