/*
 * Stand-in for Play services' fused location provider (LocationServices'
 * FusedLocationProviderClient), used by the place picker (uisdk placePicker.PlacePicker): a
 * Robolectric shadow whose client answers from the device's LocationManager, as the fused provider
 * does from the device's GPS: the last location is its last known GPS location, and location
 * updates are that last known location, then its GPS updates. Only the members the picker calls
 * do anything.
 */
package playservices;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        LocationManager manager = activity.getSystemService(LocationManager.class);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (client, method, args) -> {
                    String call = method.getName() + "/" + method.getParameterCount();
                    if (call.equals("getLastLocation/0")) {
                        // The task here is already complete, holding the GPS provider's last known
                        // fix (null if there is none). The fused provider blends several sources,
                        // and its task may complete later.
                        return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                    } else if (call.equals("requestLocationUpdates/3") && args[1] instanceof LocationCallback) {
                        LocationCallback callback = (LocationCallback) args[1];
                        Looper looper = args[2] != null ? (Looper) args[2] : Looper.myLooper();
                        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(List.of(location)));
                        listeners.put(callback, listener);
                        // Of the request, only its interval is used, with no minimum distance. The
                        // priority and the other settings that steer the fused provider are
                        // ignored.
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                ((LocationRequest) args[0]).getIntervalMillis(), 0, listener, looper);
                        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (last != null) {
                            new Handler(looper).post(() -> {
                                if (listeners.get(callback) == listener) {
                                    listener.onLocationChanged(last);
                                }
                            });
                        }
                        return Tasks.forResult(null);
                    } else if (call.equals("removeLocationUpdates/1") && args[0] instanceof LocationCallback) {
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) {
                            manager.removeUpdates(listener);
                        }
                        return Tasks.forResult(null);
                    }
                    // Any other call throws here, where the fused provider would serve it.
                    throw new UnsupportedOperationException(method.toString());
                });
    }
}
