/*
 * Handles the map's my-location button by clearing any chosen place and labelling the selection as
 * the current location.
 */
package com.norrerex.uisdk.placePicker;

import com.norrerex.uisdk.R;
import com.google.android.gms.maps.GoogleMap;

public class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {

    public final PlacePicker picker;

    public MyLocationButtonListener(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onMyLocationButtonClick() {

        picker.selectedPlace = null;
        picker.tvSelectLocation.setText(picker.context.getResources().getString(R.string.pm_current_location));

        // Returning false lets the map keep its default behaviour of moving the camera to the
        // user's location.
        return false;
    }
}
