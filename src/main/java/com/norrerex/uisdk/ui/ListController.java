package com.norrerex.uisdk.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gesture controller for a list: reports item clicks and long presses, and a sideways drag of
 * the whole list (used to reveal the message times). A drag to the right that starts while the
 * list is not being scrolled and nothing is selected is reported through onScroll with the
 * distance moved, from 0 to MAX_DRAG_OFFSET pixels, and onScrollEnd when the finger lifts. Long
 * presses are ignored during such a drag and while the list is being scrolled.
 */
public class ListController implements RecyclerView.OnItemTouchListener {

    public static final float MAX_DRAG_OFFSET = 200f;

    private final GestureDetector gestureDetector;
    private final ItemListener itemListener;
    private final int touchSlop;
    private boolean notDragging = true;
    private boolean swiping;
    private float downX;
    private float downY;

    public ListController(RecyclerView recyclerView, ItemListener itemListener) {
        this.itemListener = itemListener;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(),
                new ListLongPressListener(this, recyclerView));
        this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnScrollListener(new ScrollStateListener(this));
    }

    public static boolean isLongPressDisabled(ListController controller) {
        return controller.swiping || !controller.notDragging;
    }

    public static ItemListener getItemListener(ListController controller) {
        return controller.itemListener;
    }

    /**
     * Told by ScrollStateListener whether the list is free of a scrolling finger.
     */
    public void setNotDragging(boolean notDragging) {
        this.notDragging = notDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // onSingleTapUp in ListLongPressListener makes a tap report true.
        if (gestureDetector.onTouchEvent(event) && child != null && itemListener != null) {
            itemListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!swiping && notDragging && itemListener != null && itemListener.isSelectionEmpty()
                        && dx > touchSlop && dx > Math.abs(dy)) {
                    // From here on the events go to onTouchEvent, and the list does not scroll.
                    swiping = true;
                    downX = event.getX();
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0f, Math.min(MAX_DRAG_OFFSET, event.getX() - downX));
                itemListener.onScroll(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                itemListener.onScrollEnd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Gestures on the list.
     */
    public interface ItemListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        /**
         * The sideways drag distance in pixels, from 0 to MAX_DRAG_OFFSET.
         */
        void onScroll(float dy);

        void onScrollEnd();

        /**
         * A drag starts only while this is true.
         */
        boolean isSelectionEmpty();
    }
}
