/*
 * Wraps one CurrentStationCollectionType as data, together with the two strings is_station and
 * TimeList. The fields are package-private, so outside code reaches them only through the
 * accessors.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

public class CurrentStationCollectionTypeBean implements Serializable {
    String is_station;
    String TimeList;
    CurrentStationCollectionType data;

    public CurrentStationCollectionType getData() {
        return data;
    }

    public void setData(CurrentStationCollectionType data) {
        this.data = data;
    }

    public String getIs_station() {
        return is_station;
    }

    public void setIs_station(String is_station) {
        this.is_station = is_station;
    }

    public String getTimeList() {
        return TimeList;
    }

    public void setTimeList(String timeList) {
        TimeList = timeList;
    }
}
