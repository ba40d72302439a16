/*
 * Implements RichLinkDatabase for Room. It builds the SQLite open helper wired to
 * RichLinkOpenHelperDelegate, tracks changes to RichLinkTask, empties that table on request and
 * lazily creates one shared DAO. The static accessors let the delegate write mDatabase, start the
 * invalidation tracker and read the callbacks. Every callback getter returns the same mCallbacks
 * list.
 */
package com.norrerex.uisdk.richlinkdatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class RichLinkDatabase_Impl extends RichLinkDatabase {
  // Volatile so that the unlocked first read in getTaskDao sees a DAO fully built by another
  // thread.
  public volatile RichLinkTaskDao _taskDao;

  // Accessors that let the open helper delegate reach the protected members of RoomDatabase
  public static SupportSQLiteDatabase setDatabase(RichLinkDatabase_Impl impl, SupportSQLiteDatabase database) {
    impl.mDatabase = database;
    return database;
  }

  public static List getCreateCallbacks(RichLinkDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCreateCallbackList(RichLinkDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static void initInvalidationTracker(RichLinkDatabase_Impl impl, SupportSQLiteDatabase database) {
    impl.internalInitInvalidationTracker(database);
  }

  public static List getCreateCallbackItems(RichLinkDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbacks(RichLinkDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbackList(RichLinkDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbackItems(RichLinkDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash must equal the one createAllTables writes into room_master_table; Room
    // compares them on open to detect a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RichLinkOpenHelperDelegate(this, 1), "12abd90d48fa09a65645017622ece805", "43b53d87aa199dc2ddc7efa00015f19e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only RichLinkTask is registered, so observers hear only about writes to that table.
    return new InvalidationTracker(this, "RichLinkTask");
  }

  @Override
  public void clearAllTables() {
    // Deletion runs on the calling thread, so a call from the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RichLinkTask`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if the delete throws. The checkpoint then flushes the write-ahead
      // log, and VACUUM runs only when no outer transaction is open, since SQLite rejects VACUUM
      // inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RichLinkTaskDao getTaskDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads each building one.
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new RichLinkTaskDaoImpl(this);
        }
        return _taskDao;
      }
    }
  }
}
