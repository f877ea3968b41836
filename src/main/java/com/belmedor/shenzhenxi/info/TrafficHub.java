package com.belmedor.shenzhenxi.info;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A traffic hub near the user and the lines that serve it.
 */
public class TrafficHub {
    String station;
    double lat;
    double lng;
    ArrayList<String> lineList = new ArrayList<>();

    public String getStation() {
        return station;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    // 途经线路名，以 " , " 连接
    public String getLineListString() {
        return TextUtils.join(" , ", lineList);
    }
}
