/*
 * Supplies the schema hooks RoomOpenHelper calls while opening the database. These create or drop
 * the RichLinkTask table, run registered callbacks on create and on open, and check the table's
 * shape after a migration. Because the delegate sits outside the database class, it reaches the
 * database's protected state only through the static accessors on RichLinkDatabase_Impl.
 */
package com.norrerex.uisdk.richlinkdatabase;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class RichLinkOpenHelperDelegate extends RoomOpenHelper.Delegate {
  public final RichLinkDatabase_Impl richLinkDatabase;

  public RichLinkOpenHelperDelegate(RichLinkDatabase_Impl database, int version) {
    // Room compares this version with the file's stored version to choose between creating,
    // migrating or just opening.
    super(version);
    richLinkDatabase = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // AUTOINCREMENT keeps ids from being reused after rows are deleted; link and metaData accept
    // NULL.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `RichLinkTask` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `link` TEXT, `metaData` TEXT)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Row 42 stores the identity hash that RoomOpenHelper checks on later opens; it must match the
    // hash passed in createOpenHelper or opening fails.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"12abd90d48fa09a65645017622ece805\")");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    // Drops only the entity table; room_master_table stays and is overwritten by the next
    // createAllTables.
    _db.execSQL("DROP TABLE IF EXISTS `RichLinkTask`");
  }

  @Override
  public void onCreate(SupportSQLiteDatabase _db) {
    // The null check covers a database built with no callbacks; otherwise each registered callback
    // gets onCreate once, in list order.
    if (RichLinkDatabase_Impl.getCreateCallbacks(richLinkDatabase) != null) {
      for (int _i = 0, _size = RichLinkDatabase_Impl.getCreateCallbackList(richLinkDatabase).size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) RichLinkDatabase_Impl.getCreateCallbackItems(richLinkDatabase).get(_i)).onCreate(_db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // The handle is stored and invalidation tracking started before any user callback runs, so
    // callbacks see a ready database.
    RichLinkDatabase_Impl.setDatabase(richLinkDatabase,_db);
    RichLinkDatabase_Impl.initInvalidationTracker(richLinkDatabase,_db);
    if (RichLinkDatabase_Impl.getOpenCallbacks(richLinkDatabase) != null) {
      for (int _i = 0, _size = RichLinkDatabase_Impl.getOpenCallbackList(richLinkDatabase).size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) RichLinkDatabase_Impl.getOpenCallbackItems(richLinkDatabase).get(_i)).onOpen(_db);
      }
    }
  }

  @Override
  public void validateMigration(SupportSQLiteDatabase _db) {
    // Expected shape: id is a non-null INTEGER at primary-key position 1, link and metaData are
    // nullable TEXT outside the key, and there are no foreign keys or indices.
    final HashMap<String, TableInfo.Column> _columnsRichLinkTask = new HashMap<String, TableInfo.Column>(3);
    _columnsRichLinkTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsRichLinkTask.put("link", new TableInfo.Column("link", "TEXT", false, 0));
    _columnsRichLinkTask.put("metaData", new TableInfo.Column("metaData", "TEXT", false, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysRichLinkTask = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesRichLinkTask = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoRichLinkTask = new TableInfo("RichLinkTask", _columnsRichLinkTask, _foreignKeysRichLinkTask, _indicesRichLinkTask);
    final TableInfo _existingRichLinkTask = TableInfo.read(_db, "RichLinkTask");
    // Any difference, such as a missing column or a changed type, throws with both the expected
    // and the found table descriptions.
    if (! _infoRichLinkTask.equals(_existingRichLinkTask)) {
      throw new IllegalStateException("Migration didn't properly handle RichLinkTask(com.norrerex.uisdk.richlinkdatabase.RichLinkTask).\n"
              + " Expected:\n" + _infoRichLinkTask + "\n"
              + " Found:\n" + _existingRichLinkTask);
    }
  }
}
