/*
 * Debounces search typing: every text change cancels the pending search runnable, while each
 * non-empty updated query cancels in-flight requests tagged with earlier queries, records itself
 * as a tag and schedules the search after delayMillis. Clearing the query hides the no-results
 * view and restores the picker's own place list.
 */
package com.norrerex.uisdk.placePicker;

import android.text.TextUtils;
import android.view.View;

import com.norrerex.apisdk.utils.OkHttpUtils;
import com.norrerex.uisdk.ui.search.MaterialSearchView;

public class SearchQueryListener implements MaterialSearchView.QueryTextListener {

    public final PlacePicker picker;

    public SearchQueryListener(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onQueryTextUpdated(String query) {

        if (query != null && !TextUtils.isEmpty(query)) {

            picker.searchQuery = query;

            // Requests are tagged by query text, so every earlier tag in placeIds is cancelled
            // before the new one is added.
            OkHttpUtils.cancelMultipleCallWithTag(picker.placeIds);
            picker.placeIds.add(picker.searchQuery);

            // SearchTimeoutRunnable compares against this timestamp to skip a run scheduled for an
            // older query.
            picker.lastRequestTime = System.currentTimeMillis();
            picker.handler.postDelayed(picker.searchRunnable, picker.delayMillis);

        } else {

            picker.showNoResults(false);
            picker.adapter.setPlaces(picker.places);
            picker.adapter.notifyDataSetChanged();

            picker.searchQuery = "";
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        picker.handler.removeCallbacks(picker.searchRunnable);

        return false;
    }

    @Override
    public void onSearchAction() {
        MaterialSearchView.QueryTextListener.super.onSearchAction();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        if (query != null && !query.isEmpty()) {
            // Submitting only shows the spinner; the search itself comes from the scheduled
            // runnable.
            picker.loadingProgress.setVisibility(View.VISIBLE);
        }

        return false;
    }


}
