package com.norrerex.example;

import android.app.Application;

import chatserver.ChatServer;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.NorrerexUIConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host app's part of using the SDK: start the stand-in chat server from the seed data, set
 * the core up with its address, sign a seeded user in, and set the UI up.
 */
public final class ExampleHost {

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
            throw new IllegalStateException("no login reply");
        }
        if (failure[0] != null) {
            throw new IllegalStateException("login failed: " + failure[0]);
        }
        return server;
    }

    public static ChatServer start(String username, String password) throws IOException, InterruptedException {
        ChatServer server = startSignedIn(username, password);
        // The call module (stubs/call-module) is on the class path; an app id turns calls on.
        setMetaData("com.norrerex.call.AGORA_APP_ID", "example-app-id");
        NorrerexUI.initialize(new NorrerexUIConfig.Builder()
                .enableSearch(true)
                .showOnlineUsers(true)
                .showUnreadMsgCountInRecentChat(true)
                .build());
        return server;
    }

    /** Sets one of the app's meta-data values, as the host's manifest would. */
    public static void setMetaData(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }
}
