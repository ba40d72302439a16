/*
 * Implements RichLinkTaskDao on a RoomDatabase. insert passes the entity to a reusable insertion
 * adapter inside a transaction. getAll runs a parameterless select and maps each cursor row into a
 * new RichLinkTask.
 */
package com.norrerex.uisdk.richlinkdatabase;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class RichLinkTaskDaoImpl implements RichLinkTaskDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfRichLinkTask;

  public RichLinkTaskDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRichLinkTask = new RichLinkTaskInsertionAdapter(this, __db);
  }

  @Override
  public void insert(RichLinkTask richLinkTask) {
    // The insert commits only if setTransactionSuccessful is reached; if the adapter throws, the
    // transaction rolls back and the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRichLinkTask.insert(richLinkTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RichLinkTask> getAll() {
    final String _sql = "SELECT * FROM RichLinkTask";
    // Taken from Room's shared statement pool with zero bind arguments and released in finally so
    // it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once by name, so the mapping does not depend on column
      // order; a missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfMetaData = _cursor.getColumnIndexOrThrow("metaData");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<RichLinkTask> _result = new ArrayList<RichLinkTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RichLinkTask _item;
        _item = new RichLinkTask();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpLink;
        // getString yields null for SQL NULL, which fits the nullable link and metaData columns.
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        final String _tmpMetaData;
        _tmpMetaData = _cursor.getString(_cursorIndexOfMetaData);
        _item.setMetaData(_tmpMetaData);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement returns to the pool, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
