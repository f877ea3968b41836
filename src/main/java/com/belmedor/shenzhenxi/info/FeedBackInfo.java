package com.belmedor.shenzhenxi.info;

/**
 * Stored feedback echoed by the server; a non-empty id means it was saved.
 */
public class FeedBackInfo {
    String id;

    public String getId() {
        return id;
    }
}
