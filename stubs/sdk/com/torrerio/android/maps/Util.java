// Stand-in for the GIS client SDK's map utilities: the spherical Web-Mercator projection.
package com.torrerio.android.maps;

public class Util {
    private static final double HALF_WORLD = 20037508.34;

    public static Point2D lonLat2Mercator(double lon, double lat) {
        double x = lon * HALF_WORLD / 180;
        double y = Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180) * HALF_WORLD / 180;
        return new Point2D(x, y);
    }
}
