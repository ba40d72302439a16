/*
 * Declares the Room database that holds the single RichLinkTask table at schema version 1, reached
 * through getTaskDao.
 */
package com.norrerex.uisdk.richlinkdatabase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {RichLinkTask.class}, version = 1, exportSchema = true)
public abstract class RichLinkDatabase extends RoomDatabase {
    public abstract RichLinkTaskDao getTaskDao();
}
