/*
 * Receives the device's last known location and, when one exists, fills the picker's current
 * coordinates if they are still unset, then shows a marker there and starts a nearby search.
 */
package com.norrerex.uisdk.placePicker;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

public class LastLocationSuccessListener implements OnSuccessListener<Location> {

    public final PlacePicker picker;

    public LastLocationSuccessListener(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onSuccess(Location location) {
        // A null location, meaning none is known, does nothing: no marker and no search.
        if (location != null) {

            // An existing currentLatLng is kept; only an unset one is filled.
            if (picker.currentLatLng == null) {
                picker.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            }

            picker.showMarker(picker.currentLatLng);
            picker.searchNearby();
        }
    }
}
