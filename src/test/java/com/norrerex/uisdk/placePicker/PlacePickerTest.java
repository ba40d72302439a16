package com.norrerex.uisdk.placePicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.placePicker.model.Place;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Places web service is Google's own address and no test calls it: its replies are handed to
 * the picker's handler as they would come back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest extends ScreenTestSupport {

    private static final String NEARBY = "{\"status\":\"OK\",\"results\":["
            + "{\"name\":\"Harbour Cafe\",\"vicinity\":\"2 Quay Street\",\"icon\":\"\",\"geometry\":{\"location\":{\"lat\":51.5,\"lng\":-0.12}}},"
            + "{\"name\":\"Central Station\",\"vicinity\":\"Station Square\",\"icon\":\"\",\"geometry\":{\"location\":{\"lat\":51.53,\"lng\":-0.1}}}]}";

    private static void tap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsNearbyPlacesAndReturnsTheChosenOne() throws Exception {
        PlacePicker picker = open(PlacePicker.class, new Intent(RuntimeEnvironment.getApplication(), PlacePicker.class));
        new PlacesSearchHandler(picker, new ArrayList<>(), false).onComplete(new JSONObject(NEARBY), null);
        waitFor(() -> picker.adapter.getItemCount() == 2);
        List<View> rows = rows(picker.recyclerView);
        assertEquals(List.of("Harbour Cafe", "2 Quay Street"), texts(rows.get(0)));
        assertEquals(2, picker.places.size());

        tap(picker.recyclerView, rows.get(1));
        assertEquals("Central Station", picker.tvSelectLocation.getText().toString());
        picker.tvSendLocation.performClick();
        waitFor(picker::isFinishing);
        assertEquals(19, shadowOf(picker).getResultCode());
        Place place = shadowOf(picker).getResultIntent().getParcelableExtra("place_model");
        assertEquals("Central Station", place.getTitle());
        assertEquals(51.53, place.getLatitude(), 1e-9);
    }

    @Test
    public void aReplyWithoutResultsShowsTheNoResultsMessage() throws Exception {
        PlacePicker picker = open(PlacePicker.class, new Intent(RuntimeEnvironment.getApplication(), PlacePicker.class));
        new PlacesSearchHandler(picker, new ArrayList<>(), true).onComplete(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"results\":[]}"), null);
        waitFor(() -> picker.noResultsErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.recyclerView.getVisibility());
    }
}
