package com.belmedor.shenzhenxi.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A transfer start or end point, also kept as local history. lng and lat hold Web-Mercator x and
 * y as text.
 */
@Table(name = "TrafficInfo")
public class TrafficInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    public String name;
    @Column(name = "lng")
    private String lng;
    @Column(name = "lat")
    private String lat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Double.parseDouble throws NullPointerException for a null lng and NumberFormatException for
     * text that is not a number, so both coordinates must be set before this or getLatitude is
     * called.
     */
    public double getLongitude() {
        return Double.parseDouble(lng);
    }

    public double getLatitude() {
        return Double.parseDouble(lat);
    }
}
