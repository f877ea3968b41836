package com.belmedor.shenzhenxi.utils;

import com.belmedor.shenzhenxi.info.StationInfo;

import java.util.ArrayList;

/**
 * Distances in metres on the sphere; both points must be in the same coordinate system.
 */
public class WGSTOGCJ02 {
    private static final double EARTH_RADIUS = 6378137;

    /**
     * The distance rounded to whole metres, as the screens show it.
     */
    public static long getDistance(double lng1, double lat1, double lng2, double lat2) {
        return Math.round(getStationDistance(lng1, lat1, lng2, lat2));
    }

    public static double getStationDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat1 - radLat2) / 2);
        double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
    }

    /**
     * Length of a line: the sum of the distances between consecutive stations.
     */
    public static double getLineDistance(ArrayList<StationInfo> stations) {
        double distance = 0;
        for (int i = 1; i < stations.size(); i++) {
            distance += getStationDistance(stations.get(i - 1).getLng(), stations.get(i - 1).getLat(),
                    stations.get(i).getLng(), stations.get(i).getLat());
        }
        return distance;
    }
}
