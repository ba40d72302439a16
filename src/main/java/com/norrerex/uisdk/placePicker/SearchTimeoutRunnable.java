/*
 * Delayed search step that runs the text search only if the last query update is at least
 * delayMillis minus 500 ms old.
 */
package com.norrerex.uisdk.placePicker;

public class SearchTimeoutRunnable implements Runnable {

    public final PlacePicker picker;

    public SearchTimeoutRunnable(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        // Example: delayMillis 1000 and an update at time t, so the search runs only after t+500.
        if (System.currentTimeMillis() > (picker.lastRequestTime + picker.delayMillis - 500)) {
            // do the search
            picker.searchText();
        }
    }
}
