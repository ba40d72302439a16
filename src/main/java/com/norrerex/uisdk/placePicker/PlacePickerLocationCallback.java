/*
 * Takes the first location in an update result, stores it as the picker's current position and
 * reruns the nearby search if it changed, then stops updates so only one fix is used.
 */
package com.norrerex.uisdk.placePicker;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

public class PlacePickerLocationCallback extends LocationCallback {

    public final PlacePicker picker;

    public PlacePickerLocationCallback(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {

        // A null or empty result changes nothing and leaves updates running.
        if (locationResult != null && !locationResult.getLocations().isEmpty()) {

            Location location = locationResult.getLocations().get(0);
            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Identical coordinates skip searchNearby, so a repeated fix triggers no
            // reload.
            if (picker.currentLatLng == null || !picker.currentLatLng.equals(currentLatLng)) {

                picker.currentLatLng = currentLatLng;
                picker.searchNearby();
            }

            // Updates stop after any non-empty result, even when the coordinates matched the
            // stored ones.
            picker.stopLocationUpdates();
        }
    }
}
