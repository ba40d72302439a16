/*
 * Builds a Room database stored under the name RichLinkData and keeps one shared manager in a
 * static field, so callers reuse a single database.
 */
package com.norrerex.uisdk.richlinkdatabase;

import android.content.Context;

import androidx.room.Room;

public class RichLinkDatabaseManager {

    public static RichLinkDatabaseManager instance;
    public RichLinkDatabase database;
    public Context context;

    public RichLinkDatabaseManager(Context context) {
        this.context = context;
        database = Room.databaseBuilder(
                context,
                RichLinkDatabase.class,
                "RichLinkData"
        ).build();
    }

    /**
     * Synchronized so that concurrent first calls create only one manager; once it exists, the
     * context passed on later calls is ignored.
     */
    public static synchronized RichLinkDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new RichLinkDatabaseManager(context);
        }
        return instance;
    }

    public RichLinkDatabase getDatabase() {
        return database;
    }

}
