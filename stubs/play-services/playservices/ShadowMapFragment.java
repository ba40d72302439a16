/*
 * Stand-in for Play services' map (MapFragment and the GoogleMap it hands out), used by the place
 * picker (uisdk placePicker.PlacePicker): a Robolectric shadow of MapFragment whose map is ready at
 * once and takes the picker's calls (my-location layer, UI settings, marker, camera, my-location
 * button) but draws nothing, since Play services draws the map: the map area stays blank.
 */
package playservices;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

@Implements(value = MapFragment.class, isInAndroidSdk = false)
public class ShadowMapFragment {

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        // What Play services' map initialiser does before a map is handed out.
        CameraUpdateFactory.zza(blank(ICameraUpdateFactoryDelegate.class));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(blank(IGoogleMapDelegate.class))));
    }

    /** A delegate of the map that takes the picker's calls and draws nothing. */
    private static <T> T blank(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (delegate, method, args) -> {
            switch (method.getName()) {
                case "getUiSettings":
                    return blank(IUiSettingsDelegate.class);
                case "newLatLngZoom":
                    return ObjectWrapper.wrap(args[0]);
                case "setMyLocationEnabled":
                case "setZoomControlsEnabled":
                case "setRotateGesturesEnabled":
                case "setOnMyLocationButtonClickListener":
                case "addMarker":
                case "moveCamera":
                    return null;
                default:
                    throw new UnsupportedOperationException(method.toString());
            }
        }));
    }
}
