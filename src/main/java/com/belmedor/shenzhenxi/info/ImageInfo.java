package com.belmedor.shenzhenxi.info;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Describes one image by type, id, name, local path and url, and can also hold the decoded Bitmap.
 */
public class ImageInfo implements Serializable {

    public String type;
    public String id;
    public String path;
    public Bitmap bitmap;
    public String url;
    public String name;
}
