package com.belmedor.shenzhenxi.info;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Holds one product: id, name, stock total, price, sold count and a comma-separated photo field.
 */
public class ProInfo implements Serializable {

    public String id;
    public String name;
    public int total;
    public int price;
    public int soldNum;
    public String photos;

    public String getMessage(){
        return "当月已经销售" + soldNum + "件";
    }

    // 多张图片以逗号分隔
    public String[] getPhotos(){
        // If photos has no comma, the array has one element holding photos as it is, including
        // null or "". For example, "a.jpg,b.jpg" gives two elements.
        String[] photoArray = {photos};
        if (!TextUtils.isEmpty(photos) && photos.contains(",")){
            photoArray = photos.split(",");

        }

        return photoArray;
    }
}
