package com.belmedor.shenzhenxi.info;

import java.util.ArrayList;

/**
 * Result of getBusPosition: the buses on the line, the road state between stations and the next
 * departure time.
 */
public class BusWaitInfo {
    ArrayList<BusState> bus;
    ArrayList<RoadState> road;
    String nextTime;

    public ArrayList<BusState> getBus() {
        return bus;
    }

    public ArrayList<RoadState> getRoad() {
        return road;
    }

    public String getNextTime() {
        return nextTime;
    }
}
