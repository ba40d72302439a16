/*
 * Stand-in for Play services' API client (GoogleApiClient and its Builder), used by the place
 * picker (uisdk placePicker.PlacePicker): a Robolectric shadow of the Builder whose client connects
 * at once, as on a device with Play services, and tells its connection callbacks on the main
 * thread. Only the members the picker calls do anything.
 */
package playservices;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Here connect() always succeeds and onConnected always gets null on the main looper. Play
 * services' client can fail to connect and report that to its failed listeners instead.
 */
@Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
public class ShadowGoogleApiClientBuilder {

    @RealObject
    private GoogleApiClient.Builder builder;
    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

    @Implementation
    protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
        callbacks.add(callback);
        return builder;
    }

    @Implementation
    protected GoogleApiClient build() {
        return new DeviceApiClient(callbacks);
    }

    /** The client: connected from connect() to disconnect(), onConnected once per connect. */
    static class DeviceApiClient extends GoogleApiClient {

        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        DeviceApiClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            if (!connected) {
                connected = true;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (connected) {
                        callbacks.forEach(callback -> callback.onConnected(null));
                    }
                });
            }
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        // Not called by the picker.
        @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
        /**
         * This and the overrides below throw UnsupportedOperationException in this stub, unlike
         * Play services' client, which implements them.
         */
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { throw new UnsupportedOperationException(); }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { throw new UnsupportedOperationException(); }
        @Override public void reconnect() { throw new UnsupportedOperationException(); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callback) { throw new UnsupportedOperationException(); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
        @Override public void stopAutoManage(FragmentActivity activity) { throw new UnsupportedOperationException(); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callback) { throw new UnsupportedOperationException(); }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
        @Override public boolean hasConnectedApi(Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public boolean isConnecting() { throw new UnsupportedOperationException(); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) { throw new UnsupportedOperationException(); }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    }
}
