/*
 * Turns a RichLinkTask into the bound values of Room's prepared insert statement, which the DAO's
 * insert executes.
 */
package com.norrerex.uisdk.richlinkdatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public class RichLinkTaskInsertionAdapter extends EntityInsertionAdapter<RichLinkTask> {
  public final RichLinkTaskDaoImpl dao;

  public RichLinkTaskInsertionAdapter(RichLinkTaskDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR ABORT fails the insert on a constraint conflict. nullif(?, 0) maps id 0 to NULL so SQLite
    // assigns an id; for example, id 0 inserts as the next free id, while id 7 inserts as 7.
    return "INSERT OR ABORT INTO `RichLinkTask`(`id`,`link`,`metaData`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, RichLinkTask value) {
    stmt.bindLong(1, value.getId());
    // Null strings are bound as SQL NULL instead of being passed to bindString.
    if (value.getLink() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getLink());
    }
    if (value.getMetaData() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getMetaData());
    }
  }
}
