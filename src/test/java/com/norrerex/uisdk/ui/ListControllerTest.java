/*
 * Robolectric tests that drive a ListController attached as an item-touch listener to a five-row
 * RecyclerView and check what it reports. The @Before method builds the list and a listener whose
 * callbacks append short strings to heard. Each test can then feed synthetic touch sequences
 * through touch and compare the whole ordered log in one assertion. The fields carry state between
 * calls: downTime ties each event to the gesture begun by the last ACTION_DOWN, and selectionEmpty
 * is what the controller reads back through isSelectionEmpty.
 */
package com.norrerex.uisdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListControllerTest {

    /**
     * Ordered log of listener callbacks; a click or long press gets an " elsewhere" suffix when
     * the reported view is not the child at the reported index.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Returned by isSelectionEmpty; the drag test sets it to false to check that sideways drags
     * are then ignored.
     */
    private boolean selectionEmpty = true;
    private RecyclerView list;
    /**
     * Set only on ACTION_DOWN and reused by later events, so moves and ups carry the down time of
     * their own gesture.
     */
    private long downTime;

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Fixed 100 px rows make positions easy to work out from y: y 150 lies in row 1
                // (100 to 199) and y 350 in row 3.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Five rows cover y 0 to 499 from the top of the list.
                return 5;
            }
        });
        activity.setContentView(list);
        ScreenTestSupport.rows(list);
        list.addOnItemTouchListener(new ListController(list, new ListController.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Comparing with getChildAt(position) checks that the view passed in is the row at
                // that child index, not just any view.
                heard.add("click " + position + (view == list.getChildAt(position) ? "" : " elsewhere"));
            }

            @Override
            public void onItemLongClick(View view, int position) {
                heard.add("long " + position + (view == list.getChildAt(position) ? "" : " elsewhere"));
            }

            @Override
            public void onScroll(float dy) {
                // Rounding turns a fractional distance into a whole number, so the log can be
                // compared as plain strings.
                heard.add("drag " + Math.round(dy));
            }

            @Override
            public void onScrollEnd() {
                heard.add("drag end");
            }

            @Override
            public boolean isSelectionEmpty() {
                return selectionEmpty;
            }
        }));
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // The event time is the current uptime while the down time stays that of the gesture;
        // pointer count is one and meta state 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Advances the main looper 100 ms past the long-press timeout, so any long-press callback the
     * controller posted gets to run.
     */
    private static void hold() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    @Test
    public void reportsTapsAndLongPressesOnTheRowUnderTheFinger() {
        touch(MotionEvent.ACTION_DOWN, 300, 150);
        // A down and up at the same point with no wait in between is a tap on row 1.
        touch(MotionEvent.ACTION_UP, 300, 150);
        touch(MotionEvent.ACTION_DOWN, 300, 350);
        // Holding past the timeout turns this touch into a long press on row 3, and the later up
        // adds no click to the log.
        hold();
        touch(MotionEvent.ACTION_UP, 300, 350);
        assertEquals(List.of("click 1", "long 3"), heard);
    }

    @Test
    public void aSidewaysDragReportsItsDistanceOnlyWhileNothingIsSelected() {
        // Moves within this many pixels of the down point do not count as a drag.
        int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        // The first move that passes the slop produces no entry; the log starts with the 50 px
        // step of the next move.
        touch(MotionEvent.ACTION_MOVE, 100 + slop + 10, 152);
        touch(MotionEvent.ACTION_MOVE, 150 + slop + 10, 152);
        touch(MotionEvent.ACTION_MOVE, 900, 152);
        // Waiting during a drag adds no long press to the log.
        hold();
        touch(MotionEvent.ACTION_UP, 900, 152);
        // The up that ends the drag is what produces "drag end".
        assertEquals(List.of("drag 50", "drag 200", "drag end"), heard);

        heard.clear();
        // With a selection present, the same kind of gesture produces no drag, click or drag-end
        // entry.
        selectionEmpty = false;
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        touch(MotionEvent.ACTION_MOVE, 100 + slop + 10, 152);
        touch(MotionEvent.ACTION_MOVE, 400, 152);
        touch(MotionEvent.ACTION_UP, 400, 152);
        assertEquals(List.of(), heard);
    }
}
