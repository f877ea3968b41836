// Stand-in for the GIS client SDK's planar point (here Web-Mercator metres).
package com.torrerio.android.maps;

import java.io.Serializable;

public class Point2D implements Serializable {
    public double x;
    public double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
