package com.norrerex.example;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import chatserver.ChatServer;
import giphyserver.GiphyServer;
import placesserver.PlacesServer;
import playservices.ShadowDeviceGeocoder;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.uisdk.Constants;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.NorrerexUIConfig;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host app's part of using the SDK: start the stand-in chat server from the seed data, set
 * the core up with its address, sign a seeded user in, and set the UI up with the stand-in
 * Giphy service's key and address, and the place picker's Places service and device location.
 */
public final class ExampleHost {

    /** The stand-in Places service that start() starts for the place picker; the caller stops it. */
    public static PlacesServer places;
    /** The stand-in Giphy service that start() starts for the sticker and GIF panel; the caller stops it. */
    public static GiphyServer giphy;

    private ExampleHost() {
    }

    /** Starts the server from the seed data, sets the core up with its address and signs the user in. */
    public static ChatServer startSignedIn(String username, String password) throws IOException, InterruptedException {
        ChatServer server = ChatServer.start(Paths.get("stubs/chat-server/seed.json"));
        Application app = RuntimeEnvironment.getApplication();
        Norrerex.initialize(app, server.getApiKey(), server.getBaseUrl(), server.getBrokerUrl());
        NorrerexError[] failure = new NorrerexError[1];
        CountDownLatch signedIn = new CountDownLatch(1);
        Norrerex.getInstance().login(username, password, (response, error) -> {
            failure[0] = error;
            signedIn.countDown();
        });
        if (!signedIn.await(10, TimeUnit.SECONDS)) {
            server.stop();
            throw new IllegalStateException("no login reply");
        }
        if (failure[0] != null) {
            server.stop();
            throw new IllegalStateException("login failed: " + failure[0]);
        }
        return server;
    }

    public static ChatServer start(String username, String password) throws IOException, InterruptedException {
        ChatServer server = startSignedIn(username, password);
        giphy = GiphyServer.start(Paths.get("stubs/giphy/seed.json"));
        setMetaData(Constants.META_GIPHY_KEY, giphy.getApiKey());
        setMetaData("com.norrerex.giphy.SERVER_URL", giphy.getBaseUrl());
        // The call module (stubs/call-module) is on the class path; an app id turns calls on.
        setMetaData(Constants.META_AGORA_APP_ID, "example-app-id");
        NorrerexUI.initialize(new NorrerexUIConfig.Builder()
                .enableSearch(true)
                .showOnlineUsers(true)
                .showUnreadMsgCountInRecentChat(true)
                .build());
        // The SDK reports each chat it opens; the host clears that chat's notifications.
        NorrerexUtils.getInstance().setOnConversationClickListener(
                chatId -> NorrerexUI.getInstance().onConversationOpen(RuntimeEnvironment.getApplication(), chatId));
        startPlaces();
        return server;
    }

    /** Stops the chat server and the stand-in services that start() started. */
    public static void stop(ChatServer server) {
        server.stop();
        places.stop();
        giphy.stop();
    }

    /**
     * Starts the stand-in Places service and gives the app its key and address, as the manifest
     * would; the device has let the app use its location, has a GPS fix and knows its address.
     */
    private static void startPlaces() throws IOException {
        places = PlacesServer.start(Paths.get("stubs/places/seed.json"));
        setMetaData(Constants.META_MAP_KEY, places.getKey());
        setMetaData(Constants.META_PLACES_API_BASE, places.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.7076);
        fix.setLongitude(-9.1365);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        Address address = new Address(Locale.getDefault());
        address.setFeatureName("Praca do Comercio");
        address.setAddressLine(0, "Praca do Comercio, 1100-148 Lisboa");
        address.setLatitude(fix.getLatitude());
        address.setLongitude(fix.getLongitude());
        ShadowDeviceGeocoder.setAddresses(List.of(address));
    }

    /** Sets one of the app's meta-data values, as the host's manifest would. */
    public static void setMetaData(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }
}
