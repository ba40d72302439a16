/*
 * Activity that lets the user pick a place on a map and returns it to the caller. Once the
 * location permission is held, initMap loads the map asynchronously and onMapReady draws a marker
 * at the known position. The Google API client connects in onResume, and onConnected then fetches
 * the last location and requests periodic updates, which onPause removes again. Nearby and text
 * searches build Places web-service URLs on placesApiBase and pass them to ApiService, with a
 * PlacesSearchHandler for the response. Tapping the send view returns selectedPlace, or else
 * currentPlace, with result code 19 and finishes.
 */
package com.norrerex.uisdk.placePicker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.network.services.ApiService;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.Constants;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.placePicker.model.Place;
import com.norrerex.uisdk.ui.RecyclerItemTouchListener;
import com.norrerex.uisdk.ui.search.MaterialSearchView;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.PermissionsUtils;
import com.norrerex.uisdk.utils.SnackbarUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PlacePicker extends AppCompatActivity implements OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  @BindView(R.id.rootView) public View rootView;
  @BindView(R.id.bottomsheet) public View persistentBottomSheet;
  @BindView(R.id.toolbar_container) public View toolbarContainer;
  @BindView(R.id.message_layout) public View noResultsErrorView;
  @BindView(R.id.mapView) public View mapView;
  @BindView(R.id.error_icon) public ImageView ivError;
  @BindView(R.id.error_message) public TextView tvErrorMessage;

  @BindView(R.id.toolbar) public Toolbar toolbar;
  @BindView(R.id.search_view) public MaterialSearchView searchView;
  @BindView(R.id.recycler_view) public RecyclerView recyclerView;
  @BindView(R.id.selectLocation) public TextView tvSelectLocation;
  @BindView(R.id.sendLocation) public TextView tvSendLocation;
  @BindView(R.id.loadingProgress) public ProgressBar loadingProgress;

  public Context context;
  public DialogHelper prefs;
  /**
   * Built while the activity is constructed on the main thread, so it posts to the main looper.
   * onDestroy removes searchRunnable from it.
   */
  public Handler handler = new Handler();

  public String apiKey;
  public String placesApiBase;
  public MapFragment mapFragment;
  /**
   * Stays null until onMapReady, and showMarker does nothing before then.
   */
  public GoogleMap googleMap;
  public Marker marker;

  public GoogleApiClient googleApiClient;
  public LocationRequest locationRequest;
  public FusedLocationProviderClient locationClient;

  public BottomSheetBehavior bottomSheetBehavior;
  public PlacesAdapter adapter;
  public List<String> placeIds = new ArrayList<>();
  /**
   * This list is the one passed to PlacesAdapter in onCreate.
   */
  public List<Place> places = new ArrayList<>();
  /**
   * onSendLocationClick returns this place when it is non-null, and otherwise falls back to
   * currentPlace.
   */
  public Place selectedPlace;
  /**
   * Rebuilt by showMarker from the marker's coordinates each time a marker is drawn.
   */
  public Place currentPlace;
  /**
   * While this is null, searchNearby sends nothing and showMarker draws nothing.
   */
  public LatLng currentLatLng;
  /**
   * True while the search view is open; item clicks then close it.
   */
  public boolean fetching = false;
  public long delayMillis = 1000;
  public long lastRequestTime = 0;
  public String searchQuery;
  /**
   * searchNearby copies these from currentLatLng and searchText reuses them, so both stay 0.0
   * until a nearby search has run.
   */
  public double longitude;
  public double latitude;
  /**
   * Both helpers are built during field initialisation and are given this activity.
   * locationCallback is registered and removed through locationClient, and searchRunnable is
   * removed from handler in onDestroy.
   */
  public LocationCallback locationCallback = new PlacePickerLocationCallback(this);
  public Runnable searchRunnable = new SearchTimeoutRunnable(this);

  /**
   * The setup order matters: layout, binding, views, then the map or a permission request, then
   * the API client, and last the list adapter.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before ButterKnife.bind, which looks up every bound view in it and
    // throws on a missing one.
    setContentView(R.layout.pm_place_picker_activity);

    ButterKnife.bind(this);

    // context must be assigned before setupViews, which uses it for the layout manager, drawables
    // and colours.
    context = this;

    setupViews();

    prefs = new DialogHelper(context);

    // Read from the app manifest's meta-data and appended as the key parameter of every Places
    // URL.
    apiKey = GlobalFunctionsUtil.getMetaDataString(context, "com.google.android.geo.API_KEY");
    // The Places web service's address: the host's meta-data setting, else Google's.
    placesApiBase = GlobalFunctionsUtil.getMetaDataString(context, Constants.META_PLACES_API_BASE);
    // A blank setting is treated the same as a missing one.
    if (placesApiBase == null || placesApiBase.isEmpty()) {
      placesApiBase = Constants.PLACES_API_BASE;
    }

    // 20 is the request code of the location permission
    if (PermissionsUtils.checkManifestPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
      // With the permission already held, the map loads at once. Otherwise initMap waits for
      // onRequestPermissionsResult.
      initMap();
    } else {
      PermissionsUtils.requestForManifestPermission(context, Manifest.permission.ACCESS_FINE_LOCATION,
          20);
    }

    // Built once per activity instance. The fused location client and the location request are
    // created alongside it.
    if (googleApiClient == null) {
      // The location request must exist before any requestLocationUpdates call, because that call
      // passes it to the client.
      createLocationRequest();

      googleApiClient = new GoogleApiClient.Builder(context)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(LocationServices.API)
          .build();

      locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    // A client that was just built has not been told to connect yet, so updates normally start
    // from onConnected after onResume calls connect().
    if (googleApiClient.isConnected()) {
      requestLocationUpdates();
    }

    adapter = new PlacesAdapter(context, places);

    recyclerView.setAdapter(adapter);
    // Taps on list rows go through RecyclerItemTouchListener to a PlaceItemClickListener that
    // holds this activity.
    recyclerView.addOnItemTouchListener(
        new RecyclerItemTouchListener(context, recyclerView, new PlaceItemClickListener(this)));
  }

  @Override public void onResume() {
    super.onResume();
    // This connect, paired with the disconnect in onPause, restarts location updates through
    // onConnected each time the activity returns to the foreground.
    googleApiClient.connect();
  }

  @Override public void onPause() {
    super.onPause();
    // Updates are removed before disconnecting, so the callback stops getting fixes while the
    // activity is paused.
    locationClient.removeLocationUpdates(locationCallback);
    if (googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();

    if (handler != null) {
      // Drops a pending searchRunnable so it cannot run against a destroyed activity.
      handler.removeCallbacks(searchRunnable);
    }

    if (googleApiClient != null && googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
  }

  private void setupViews() {
    toolbarContainer.setVisibility(View.VISIBLE);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    setupSearchView();

    // Fixed size lets RecyclerView skip relaying itself out when the adapter's contents change.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    // The sheet view must carry a BottomSheetBehavior in its CoordinatorLayout params, or from()
    // throws.
    bottomSheetBehavior = BottomSheetBehavior.from(persistentBottomSheet);

    // The no-results view gets its icon and text once here.
    ivError.setImageResource(R.drawable.pm_ic_no_search_result);
    tvErrorMessage.setText(context.getResources().getString(R.string.pm_no_data_msg));

    Drawable sendDrawable = ContextCompat.getDrawable(context, R.drawable.pm_ic_send_black_24dp);
    // mutate() gives this drawable its own state, so the tint does not spread to other uses of the
    // same resource.
    sendDrawable.mutate();
    sendDrawable.setColorFilter(new PorterDuffColorFilter(
        ContextCompat.getColor(context, R.color.themeButtonColor),
        PorterDuff.Mode.SRC_ATOP));
    tvSendLocation.setCompoundDrawablesWithIntrinsicBounds(sendDrawable, null, null, null);
    // On API 17 and up the icon is also set as the start drawable, so it sits on the leading side
    // in right-to-left layouts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      tvSendLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(sendDrawable, null, null,
          null);
    }

    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetStateListener(this));
  }

  private void setupSearchView() {
    searchView.setVoiceSearch(false);
    searchView.setCursorDrawable(R.drawable.pm_custom_cursor);
    searchView.setEllipsize(true);

    Drawable closeDrawable = ContextCompat.getDrawable(context,
        R.drawable.pm_ic_clear_black_24dp);
    // Mutated for the same reason as the send icon, then tinted grey.
    closeDrawable.mutate();
    closeDrawable.setColorFilter(new PorterDuffColorFilter(
        ContextCompat.getColor(context, R.color.pm_grey),
        PorterDuff.Mode.SRC_ATOP));
    searchView.setCloseIcon(closeDrawable);

    // Query text changes and search-view open and close events go to listeners that hold this
    // activity.
    searchView.setOnQueryTextListener(new SearchQueryListener(this));
    searchView.setOnSearchViewListener(new SearchViewStateListener(this));
  }

  /**
   * Builds a nearby search around currentLatLng and draws its marker first. Example: at 12.5,77.25
   * the URL is placesApiBase + /nearbysearch/json?location=12.5,77.25&radius=500&key= + apiKey.
   * With no location yet, nothing happens.
   */
  void searchNearby() {
    if (currentLatLng != null) {

      longitude = currentLatLng.longitude;
      latitude = currentLatLng.latitude;

      StringBuilder requestBuilder = new StringBuilder();
      requestBuilder.append(placesApiBase).append("/nearbysearch/json");
      requestBuilder.append("?location=");
      requestBuilder.append(Double.toString(latitude));
      requestBuilder.append(",");
      requestBuilder.append(Double.toString(longitude));
      requestBuilder.append("&radius=").append("500");
      requestBuilder.append("&key=").append(apiKey);

      showMarker(currentLatLng);

      // Passing no token and isSearch false sets this apart from searchText, which passes its
      // query and true.
      requestPlaces(requestBuilder, null, false);
    }
  }

  /**
   * Builds a text search centred on the stored latitude and longitude with radius 50000, against
   * 500 for nearby. Example: the query coffee shop encodes to coffee+shop, and before any nearby
   * search the location part reads 0.0,0.0.
   */
  void searchText() {
    StringBuilder requestBuilder = new StringBuilder();
    requestBuilder.append(placesApiBase).append("/textsearch/json");

    try {
      requestBuilder.append("?query=");
      // URL-encoding keeps spaces and symbols in the query from breaking the URL.
      requestBuilder.append(URLEncoder.encode(searchQuery, "utf8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    requestBuilder.append("&location=");
    requestBuilder.append(Double.toString(latitude));
    requestBuilder.append(",");
    requestBuilder.append(Double.toString(longitude));
    requestBuilder.append("&radius=").append("50000");
    requestBuilder.append("&key=").append(apiKey);

    requestPlaces(requestBuilder, searchQuery, true);
  }

  /**
   * Hides the no-results view and shows the spinner, then sends the URL through a new ApiService.
   * The PlacesSearchHandler gets this activity, an empty header list and the isSearch flag.
   */
  private void requestPlaces(StringBuilder urlBuilder, String paginationToken, boolean isSearch) {
    showNoResults(false);

    loadingProgress.setVisibility(View.VISIBLE);

    ArrayList headers = new ArrayList<>();

    ApiService apiService = new ApiService(context);

    apiService.getResponse(String.valueOf(urlBuilder), paginationToken, null, null,
        new PlacesSearchHandler(this, headers, isSearch));
  }

  /**
   * Updates are requested only when the permission is held and the client is connected. Both
   * onCreate and onConnected call this, but normally only the call from onConnected passes the
   * connection check.
   */
  private void requestLocationUpdates() {
    if (PermissionsUtils.checkManifestPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION) && googleApiClient.isConnected()) {
      locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }
  }

  /**
   * Acts only while connected, and disconnects before removing updates, in the reverse order of
   * onPause.
   */
  void stopLocationUpdates() {
    if (googleApiClient.isConnected()) {
      googleApiClient.disconnect();
      locationClient.removeLocationUpdates(locationCallback);
    }
  }

  /**
   * Asks for high-accuracy fixes about every 10 s, and accepts them as often as every 5 s.
   */
  private void createLocationRequest() {
    locationRequest = new LocationRequest();
    locationRequest.setInterval(10000L);
    locationRequest.setFastestInterval(5000L);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
  }

  /**
   * Needs both the map and a position, and returns early if either is missing. Each call records
   * the position as currentPlace, adds a marker, moves the camera to zoom 15, and then starts
   * ReverseGeocodeRunnable on a new thread, after currentPlace is already set.
   */
  void showMarker(LatLng latLng) {
    if (googleMap != null) {
      if (latLng == null) return;

      currentPlace = new Place();
      currentPlace.setLatitude(latLng.latitude);
      currentPlace.setLongitude(latLng.longitude);

      MarkerOptions markerOptions = new MarkerOptions().position(latLng);
      // addMarker adds a new marker on every call, and marker holds only the latest one.
      marker = googleMap.addMarker(markerOptions);
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

      startBackgroundTask();
    }
  }

  private void initMap() {
    // Uses the framework fragment manager, so the layout must hold a MapFragment with id map.
    // onMapReady then follows asynchronously.
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);
  }

  /**
   * Posted through runOnUiThread, so it can be called from background threads. On the UI thread it
   * runs at once.
   */
  void showNoResults(final boolean showNoResults) {

    runOnUiThread(
        new ResultsVisibilityRunnable(this, showNoResults));
  }

  private void startBackgroundTask() {
    new Thread(
        new ReverseGeocodeRunnable(this)
    )
        .start();
  }

  /**
   * Puts selectedPlace, or else currentPlace, in the extra place_model and sets result code 19. If
   * both are null, the intent carries no extra.
   */
  @OnClick(R.id.sendLocation) public void onSendLocationClick() {
    Intent intent = new Intent();
    if (selectedPlace != null) {
      intent.putExtra("place_model", selectedPlace);
    } else if (currentPlace != null) {
      intent.putExtra("place_model", currentPlace);
    }
    setResult(19, intent);
    finish();
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 20 matches the code used for the request in onCreate, and other codes are ignored here.
    switch (requestCode) {
      case 20:
        // If granted, the map loads. If denied but a rationale may be shown, the dialog reuses
        // code 20. If denied with no rationale allowed, as after don't-ask-again, the snackbar
        // points to the app settings.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

          initMap();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
          prefs.showPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, 20);
        } else {
          SnackbarUtils.showPermissionSettingsSnackbar(this, rootView, 20);
        }
        break;
    }
  }

  /**
   * This is reached only through initMap, which runs only once the location permission is held, so
   * the my-location layer has the permission it needs.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    this.googleMap.setMyLocationEnabled(true);
    this.googleMap.getUiSettings().setZoomControlsEnabled(false);
    this.googleMap.getUiSettings().setRotateGesturesEnabled(true);

    // Draws the marker if a position arrived before the map was ready. With none yet, showMarker
    // returns early.
    showMarker(currentLatLng);

    this.googleMap.setOnMyLocationButtonClickListener(new MyLocationButtonListener(this));
  }

  /**
   * clear() drops items from onCreateOptionsMenu and from earlier prepares, so repeated prepares
   * leave only the search item added here, with id 0, which searchView is then linked to.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    menu.clear();

    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pm_ic_search_black_24dp);
    drawable.mutate();
    drawable.setColorFilter(
        ContextCompat.getColor(this, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
    menu.add(Menu.NONE, 0, 1, context.getResources().getString(R.string.pm_search))
        .setIcon(drawable)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    searchView.setMenuItem(menu.findItem(0));
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // onPrepareOptionsMenu clears whatever this inflates before the menu is shown.
    getMenuInflater().inflate(R.menu.pm_menu_default_items, menu);

    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Up navigation acts like back, and super is still called afterwards.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * The last location is fetched, and location updates are requested, only while the permission
   * is held. The listener is bound to this activity, so it is dropped once the activity stops.
   */
  @Override public void onConnected(@Nullable Bundle bundle) {
    if (PermissionsUtils.checkManifestPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION)) {
      locationClient.getLastLocation().addOnSuccessListener(this, new LastLocationSuccessListener(this));
    }
    // Called regardless of the permission, because requestLocationUpdates repeats the check
    // itself.
    requestLocationUpdates();
  }

  @Override public void onConnectionSuspended(int i) {
    // Only logged. No reconnection is attempted here or on failure.
    Logcat.d(PlacePicker.class, "onConnectionSuspended: " + i);
  }

  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    String errorMsg = connectionResult.getErrorMessage();
    Logcat.d(PlacePicker.class, "onConnectionFailed: " + errorMsg);
  }
}
