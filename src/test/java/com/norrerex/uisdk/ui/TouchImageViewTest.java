/*
 * Checks that a TouchImageView tells taps apart from two-finger pinches and only allows sideways
 * scrolling once the picture is zoomed in. The touch helper builds multi-pointer MotionEvents by
 * hand, one finger per x value, and sends each one to the view. The test first taps the fitted
 * picture and checks that neither horizontal direction can scroll. It then spreads two fingers
 * apart and checks that both directions can scroll and that the pinch added no click.
 */
package com.norrerex.uisdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    /**
     * Stored by each ACTION_DOWN so that pointer-down, move and up events belong to that gesture.
     */
    private long downTime;

    /** One touch event with a finger at each of the given x positions, all at y 300. */
    private void touch(View view, int action, float... xs) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Pointer ids equal their array index, so the finger added at index 1 keeps id 1 in later
        // moves.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // Beyond the pointers this passes meta and button state 0, x and y precision 1, and device
        // id, edge flags, source and flags all 0.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Spaces successive events 20 ms apart, so each one gets a later event time than the one
        // before.
        SystemClock.sleep(20);
    }

    @Test
    public void aTapClicksAndAPinchZoomsSoThePictureCanBeMovedSideways() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchImageView image = new TouchImageView(activity);
        // A 400 by 300 bitmap has the same 4:3 shape as the 800 by 600 view it is laid out in.
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        image.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 800, 600);
        List<View> clicks = new ArrayList<>();
        image.setOnClickListener(clicks::add);

        // A single-finger tap at the centre should reach the click listener once.
        touch(image, MotionEvent.ACTION_DOWN, 400);
        touch(image, MotionEvent.ACTION_UP, 400);
        assertEquals(List.of(image), clicks);
        // Fitted, the picture leaves nothing to move to: a pager around it may turn the page.
        assertFalse(image.canScrollHorizontally(1));
        assertFalse(image.canScrollHorizontally(-1));

        touch(image, MotionEvent.ACTION_DOWN, 300);
        // The pointer index is shifted into the action bits so that this event adds finger 1
        // rather than finger 0.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500);
        // The finger gap grows from 200 px to 600 px at step 10 (fingers at 100 and 700), three
        // times the starting spread.
        for (int step = 1; step <= 10; step++) {
            touch(image, MotionEvent.ACTION_MOVE, 300 - 20 * step, 500 + 20 * step);
        }
        // Finger 1 lifts at its last position before finger 0 does.
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 700);
        touch(image, MotionEvent.ACTION_UP, 100);
        assertTrue(image.canScrollHorizontally(1));
        assertTrue(image.canScrollHorizontally(-1));
        // The list still holds only the first tap, so the pinch was not taken for a click.
        assertEquals(List.of(image), clicks);
    }
}
