/*
 * Gathers everything shown for one line: a Describe header, a RaoXing detour record held in away,
 * the ordered station list and the route points.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;
import java.util.ArrayList;

public class LineWaitInfo implements Serializable {

    Describe describe;
    RaoXing away;
    ArrayList<StationInfo> stations;
    ArrayList<PointLatlng> points;

    public RaoXing getAway() {
        return away;
    }

    public void setAway(RaoXing away) {
        this.away = away;
    }

    public ArrayList<StationInfo> getStations() {
        return stations;
    }

    public void setStations(ArrayList<StationInfo> stations) {
        this.stations = stations;
    }

    public ArrayList<PointLatlng> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointLatlng> points) {
        this.points = points;
    }

    public Describe getDescribe() {
        return describe;
    }

    public void setDescribe(Describe describe) {
        this.describe = describe;
    }

    /**
     * Describe is an inner class, not a static nested class, so creating one with new needs an
     * enclosing LineWaitInfo instance.
     */
    public class Describe implements Serializable {
        public String line_no;
        public String last_bus_time;
        public String first_bus_time;
        public int is_up_down;
        public String station_first;
        public String station_last;

    }

    /**
     * Coordinates are boxed Double values, so a point that lacks either value holds null rather
     * than 0.
     */
    public class PointLatlng implements Serializable {
        public Double point_lng;
        public Double point_lat;
    }
}
