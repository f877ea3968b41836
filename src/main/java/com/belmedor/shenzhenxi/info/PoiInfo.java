package com.belmedor.shenzhenxi.info;

import com.torrerio.android.maps.Point2D;

import java.io.Serializable;

/**
 * Holds a point of interest: its name, station id, address, map point and passing lines. passlines
 * starts as "", not null.
 */
public class PoiInfo implements Serializable {


    /**
     * The fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    public String stationId;
    public String address;
    public Point2D point2d;
    public String passlines = "";


}
