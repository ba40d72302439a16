/*
 * Switches the results area between the no-results view and the list, showing exactly one of them,
 * and hides the loading spinner either way; it is meant to be posted to the UI thread.
 */
package com.norrerex.uisdk.placePicker;

import android.view.View;

public class ResultsVisibilityRunnable implements Runnable {

    public final PlacePicker picker;
    public final boolean showNoResults;

    public ResultsVisibilityRunnable(PlacePicker picker, boolean showNoResults) {
        this.picker = picker;
        this.showNoResults = showNoResults;
    }

    @Override
    public void run() {

        picker.noResultsErrorView.setVisibility(showNoResults ? View.VISIBLE : View.GONE);
        picker.recyclerView.setVisibility(showNoResults ? View.GONE : View.VISIBLE);
        picker.loadingProgress.setVisibility(View.GONE);
    }
}
