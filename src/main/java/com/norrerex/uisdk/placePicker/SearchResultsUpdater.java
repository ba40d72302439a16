/*
 * Runs on the UI thread after a search completes, hiding the spinner and showing the handler's
 * collected places in the list.
 */
package com.norrerex.uisdk.placePicker;

import android.view.View;

public class SearchResultsUpdater implements Runnable {

    public final PlacesSearchHandler handler;

    public SearchResultsUpdater(PlacesSearchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

        handler.picker.loadingProgress.setVisibility(View.GONE);
        handler.picker.adapter.setPlaces(handler.places);
        handler.picker.adapter.notifyDataSetChanged();
    }
}
