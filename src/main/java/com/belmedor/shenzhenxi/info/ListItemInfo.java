/*
 * The row type for notices, lost-and-found items and messages. Only id and title are table
 * columns. Being Serializable lets a row be passed whole, for example in an Intent extra.
 */
package com.belmedor.shenzhenxi.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One row of the notice, lost-and-found and message lists. Opened notices are stored locally by
 * their server id.
 */
@Table(name = "ListItemInfo")
public class ListItemInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable when fields are added.
     */
    private static final long serialVersionUID = 1L;
    /**
     * autoGen = false makes the server's id the primary key, so the same notice maps to a single
     * row.
     */
    @Column(name = "id", isId = true, autoGen = false)
    String id;
    @Column(name = "title")
    String title;
    String content;
    String stime;
    String line;
    String type;
    String createTime;
    String feature;
    /**
     * Image URLs separated by commas.
     */
    String photos;
    String replay;
    String replayTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStime() {
        return stime;
    }

    public String getLine() {
        return line;
    }

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFeature() {
        return feature;
    }

    public String getPhotos() {
        return photos;
    }

    public String getReplay() {
        return replay;
    }

    public String getReplayTime() {
        return replayTime;
    }
}
