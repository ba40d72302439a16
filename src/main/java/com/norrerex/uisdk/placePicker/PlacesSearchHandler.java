/*
 * Completes a place search request by turning each entry of the response's results array into a
 * Place appended to the list it was given, then posting that list to the adapter on the UI thread.
 * When append is false, the picker's own place list is also replaced with the same places. A null
 * or empty response or results array shows the no-results state instead.
 */
package com.norrerex.uisdk.placePicker;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.uisdk.placePicker.model.Place;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesSearchHandler implements CompletionHandler<JSONObject> {

    public final boolean append;
    public final PlacePicker picker;
    public final List places;

    public PlacesSearchHandler(PlacePicker picker, List places, boolean append) {
        this.picker = picker;
        this.places = places;
        this.append = append;
    }

    @Override
    public void onComplete(JSONObject response, NorrerexError error) {

        // The error argument is not read; a failed call is recognised only by a null or empty
        // response.
        if (response != null && response.length() > 0) {

            JSONArray results = response.optJSONArray("results");

            if (results != null && results.length() > 0) {

                for (int i = 0; i < results.length(); i++) {

                    JSONObject place = results.optJSONObject(i);
                    places.add(new Place(place));
                }

                // With append set, results go only to the given list and picker.places keeps its
                // old contents.
                if (!append) {

                    picker.places.clear();
                    picker.places.addAll(places);
                }

                picker.runOnUiThread(new SearchResultsUpdater(this));
                return;
            }
        }

        picker.showNoResults(true);
    }
}
