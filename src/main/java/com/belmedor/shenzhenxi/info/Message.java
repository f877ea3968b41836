/*
 * An xUtils table row holding one push notification, its date and the uid it belongs to.
 */
package com.belmedor.shenzhenxi.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A received push notification, stored for the user it arrived for.
 */
@Table(name = "Message")
public class Message {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * MessageActivity selects rows whose uid equals the UID stored in crm.
     */
    @Column(name = "uid")
    private String uid;
    @Column(name = "message")
    private String message;
    @Column(name = "date")
    private String date;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
