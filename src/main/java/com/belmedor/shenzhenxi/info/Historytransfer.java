/*
 * An xUtils table row for one transfer search. Each station is kept both as a display name and as
 * TrafficInfo JSON.
 */
package com.belmedor.shenzhenxi.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One transfer search in the local history. The stations are kept as TrafficInfo JSON.
 */
@Table(name = "Historytransfer")
public class Historytransfer {
    /**
     * The database assigns the id on insert; no accessor is defined for it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "startStationName")
    private String startStationName;
    @Column(name = "endStationName")
    private String endStationName;
    /**
     * The JSON columns keep the full station objects, while the name columns let the history be
     * shown without parsing them.
     */
    @Column(name = "startStation")
    private String startStation;
    @Column(name = "endStation")
    private String endStation;

    public String getStartStationName() {
        return startStationName;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }
}
