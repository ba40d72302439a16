/*
 * Stand-in for the device's geocoder (android.location.Geocoder, which Play services answers on a
 * device), used by the place picker (uisdk placePicker.PlacePicker) to name the current place: a
 * Robolectric shadow that knows the addresses the host gives it (the device's own) and answers a
 * reverse lookup with those within 100 m of the point, nearest first.
 */
package playservices;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

    private static volatile List<Address> addresses = List.of();

    public static void setAddresses(List<Address> known) {
        addresses = List.copyOf(known);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses.stream()
                .filter(address -> metres(latitude, longitude, address) <= 100)
                .sorted(Comparator.comparingDouble(address -> metres(latitude, longitude, address)))
                .limit(maxResults)
                .collect(Collectors.toList());
    }

    private static float metres(double latitude, double longitude, Address address) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), result);
        return result[0];
    }
}
