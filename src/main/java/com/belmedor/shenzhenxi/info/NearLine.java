/*
 * Describes one line that passes near a location: number, name, filing number, direction, start,
 * end and nearest stations, timeList and isStation strings, and the booking count. StationInfo
 * keeps a list of these objects, and each one points back to StationInfo objects. Most fields are
 * package-private and are reached through the accessors.
 */
package com.belmedor.shenzhenxi.info;

import android.text.TextUtils;

import java.io.Serializable;

public class NearLine implements Serializable {

    public String getLine_no() {
        return line_no;
    }

    public void setLine_no(String line_no) {
        this.line_no = line_no;
    }

    String line_no;//线路号
    String line_name;//线路名
    String fila_no;
    /**
     * This is an int direction flag with the same name as the one in StationInfo and Describe; it
     * is 0 until set.
     */
    int is_up_down;//上下行
    StationInfo start_station;
    StationInfo end_station;
    /**
     * near_station is the StationInfo closest to the query, separate from the line's two end
     * stations.
     */
    StationInfo near_station;
    String timeList;
    String isStation;
    private int currentNumber; //当前预订人数

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getIsStation() {
        return isStation;
    }

    public void setIsStation(String isStation) {
        this.isStation = isStation;
    }

    // 没有线路名时用线路号代替
    public String getLine_name() {
        // If line_no is also empty or null, that value is returned as it is.
        // StationInfo.getPassLineStr calls this getter, so lines without a name are listed by
        // their number.
        return TextUtils.isEmpty(line_name) ? line_no : line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public String getFila_no() {
        return fila_no;
    }

    public void setFila_no(String fila_no) {
        this.fila_no = fila_no;
    }

    public int getIs_up_down() {
        return is_up_down;
    }

    public void setIs_up_down(int is_up_down) {
        this.is_up_down = is_up_down;
    }

    public StationInfo getStart_station() {
        return start_station;
    }

    public void setStart_station(StationInfo start_station) {
        this.start_station = start_station;
    }

    public StationInfo getEnd_station() {
        return end_station;
    }

    public void setEnd_station(StationInfo end_station) {
        this.end_station = end_station;
    }

    public StationInfo getNear_station() {
        return near_station;
    }

    public void setNear_station(StationInfo near_station) {
        this.near_station = near_station;
    }

    public String getTimeList() {
        return timeList;
    }

    public void setTimeList(String timeList) {
        this.timeList = timeList;
    }

}
