package com.norrerex.uisdk.placePicker;

import android.location.Address;
import android.location.Geocoder;

import com.norrerex.uisdk.placePicker.model.Place;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the picker's latitude and longitude into a Place. getFromLocation blocks on I/O, so this
 * belongs on a background thread.
 */
public class ReverseGeocodeRunnable implements Runnable {

    public final PlacePicker picker;

    public ReverseGeocodeRunnable(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {

        Geocoder geocoder = new Geocoder(picker.context, Locale.getDefault());

        try {
            // Using getFromLocation() returns an array of Addresses for the area immediately
            // surrounding the given latitude and longitude. The results are a best guess and are
            // not guaranteed to be accurate.
            List<Address> addresses = geocoder.getFromLocation(
                    picker.latitude,
                    picker.longitude,
                    // Only a single address is needed.
                    1);

            // A null or empty result leaves the geocoded place unchanged.
            if (addresses != null && addresses.size() > 0) {

                Address address = addresses.get(0);

                if (address != null) {

                    // The title is the feature name, or else the first address line, which is also
                    // passed as the third argument.
                    Place place = new Place(address.getFeatureName() != null ?
                            address.getFeatureName() : address.getAddressLine(0),
                            "", address.getAddressLine(0), picker.latitude, picker.longitude);

                    picker.currentPlace = place;
                }
            }

        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            ioException.printStackTrace();
        }
    }
}
