/*
 * Room entity and Serializable value for one RichLinkTask row: a generated id plus link and
 * metaData strings, read and set through the getters and setters used by the DAO code.
 */
package com.norrerex.uisdk.richlinkdatabase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@SuppressWarnings("all")
@Entity
public class RichLinkTask implements Serializable {

    /**
     * Zero means unassigned: the insert statement turns 0 into NULL so SQLite picks the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "link")
    public String link;

    @ColumnInfo(name = "metaData")
    public String metaData;

    /**
     * getAll builds each row with this no-argument constructor and then fills the fields through
     * the setters.
     */
    public RichLinkTask() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getMetaData() {
        return metaData;
    }

}
