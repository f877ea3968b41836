package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

/**
 * An activity (title, content, activeTime, path) or a points order (commodity_name, order_num,
 * statusStr, photos). path and photos are image URLs separated by commas.
 */
public class OranizationalInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    String id;
    String title;
    String content;
    String activeTime;
    String path;
    String commodity_name;
    String order_num;
    String statusStr;
    String photos;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getPath() {
        return path;
    }

    public String getCommodity_name() {
        return commodity_name;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getPhotos() {
        return photos;
    }
}
