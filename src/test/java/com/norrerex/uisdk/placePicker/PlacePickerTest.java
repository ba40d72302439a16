/*
 * Walks a location share end to end. A chat's attach menu starts the place picker, which is opened
 * from that intent and first shows the current place and three nearby ones. A search that matches
 * nothing swaps the list for a no-results view, a matching search narrows the list, and a touch on
 * a row selects that place. Sending returns a result that the chat receives; the chat then shows
 * the place, and the server holds a location attachment with its title, address and coordinates.
 */
package com.norrerex.uisdk.placePicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The picker from a chat's attach menu, against the example host's stand-ins: the Places service
 * (stubs/places) and Play services' location on the device's GPS fix (stubs/play-services).
 */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest extends ScreenTestSupport {

    /**
     * Sends a down and an up event at the row's centre through the list, as a finger would,
     * instead of calling the row's click handler. The row's left and top are in the list's
     * coordinates, so a row at left 0, width 400, top 100 and height 80 is tapped at (200, 140).
     */
    private static void tap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same point, making a short tap rather
        // than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The titles the picker's list shows, in order. */
    private static List<String> titles(PlacePicker picker) {
        // Each row's first text is taken as its title.
        return rows(picker.recyclerView).stream().map(row -> texts(row).get(0)).collect(Collectors.toList());
    }

    /** Types the query; the picker searches once its delay has passed, on the clock and in real time. */
    private static void search(PlacePicker picker, String query) throws InterruptedException {
        // Passing false for submit leaves the search to the text-change path and its delay.
        picker.searchView.setQuery(query, false);
        Thread.sleep(picker.delayMillis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(picker.delayMillis));
    }

    @Test
    public void sendsAPlaceFoundNearbyOrBySearchToTheChat() throws Exception {
        ConversationActivity chat = openChat("Bob Njoroge");
        waitFor(chat.ibAttachmentOption::isClickable);
        attach(chat, "Location");
        Intent picking = shadowOf(chat).getNextStartedActivity();
        PlacePicker picker = open(PlacePicker.class, picking);

        // The current place counts only once its title is non-empty, not merely once it is
        // non-null.
        waitFor(() -> picker.adapter.getItemCount() == 3 && picker.currentPlace != null && !picker.currentPlace.getTitle().isEmpty());
        assertEquals("Praca do Comercio", picker.currentPlace.getTitle());
        assertEquals("Current location", picker.tvSelectLocation.getText().toString());
        assertEquals(List.of("Cais Coffee House", "Arco Bookshop", "Tagus Coffee Bar"), titles(picker));

        picker.toolbar.getMenu().performIdentifierAction(0, 0);
        search(picker, "museum");
        waitFor(() -> picker.noResultsErrorView.getVisibility() == View.VISIBLE);
        // No matches hide the list entirely.
        assertEquals(View.GONE, picker.recyclerView.getVisibility());
        search(picker, "coffee");
        waitFor(() -> picker.recyclerView.getVisibility() == View.VISIBLE && picker.adapter.getItemCount() == 2);
        assertEquals(List.of("Cais Coffee House", "Tagus Coffee Bar"), titles(picker));

        tap(picker.recyclerView, rows(picker.recyclerView).get(1));
        assertEquals("Tagus Coffee Bar", picker.tvSelectLocation.getText().toString());
        picker.tvSendLocation.performClick();
        // The picker's result code and intent are handed to the chat as the answer to the intent
        // that started the picker.
        shadowOf(chat).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> shown(chat.messageRecyclerView).containsAll(List.of("Tagus Coffee Bar", "Rua do Arsenal 15, 1100-038 Lisboa")));
        // The stored attachment is read from the first message in the response, as the other
        // member of the chat sees it.
        JsonObject sent = asUser("bob", "GET", "conversations/" + chat.chatId + "/messages", null)
                .getAsJsonArray("response").get(0).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("location", sent.get("type").getAsString());
        assertEquals("Tagus Coffee Bar", sent.get("title").getAsString());
        assertEquals("Rua do Arsenal 15, 1100-038 Lisboa", sent.get("address").getAsString());
        // The coordinates must match to within 1e-9, so in effect exactly.
        assertEquals(38.7080, sent.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-9.1400, sent.get("longitude").getAsDouble(), 1e-9);
    }
}
