/*
 * Declares the two RichLinkTask operations: reading every row with no filter or order, and
 * inserting one row.
 */
package com.norrerex.uisdk.richlinkdatabase;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RichLinkTaskDao {
    @Query("SELECT * FROM RichLinkTask")
    List<RichLinkTask> getAll();

    @Insert
    void insert(RichLinkTask richLinkTask);
}
