/*
 * Describes one station on one line and the other lines that pass through it. The identity fields
 * (line number, name, filing number, direction, label number and station id) locate the station on
 * a line. passLines holds NearLine objects, and getPassLineStr joins their display names into one
 * string. getStation_name trims the stored name and turns a missing one into "". The fixed
 * serialVersionUID keeps serialized copies compatible.
 */
package com.belmedor.shenzhenxi.info;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

//站点信息
public class StationInfo implements Serializable {


    private static final long serialVersionUID = 1L;
    String line_no;//12
    String line_name;//12路
    String fila_no;//115
    int is_up_down;//1
    int label_no;
    String station_id;
    String station_name;
    /**
     * lng and lat are boxed and stay null until set. Unboxing them into a double while they are
     * null throws a NullPointerException.
     */
    Double lng;
    Double lat;
    /**
     * passLines starts as an empty list, but setPassLines can replace it with null, which is why
     * getPassLineStr checks for null.
     */
    ArrayList<NearLine> passLines = new ArrayList<>();

    // 途经线路名，以 " , " 连接
    public String getPassLineStr() {
        StringBuilder builder = new StringBuilder();
        // A null or empty list gives "" and skips the trimming below, so builder.length() - 3
        // never runs on an empty builder.
        if (passLines != null && passLines.size() > 0) {
            Iterator<NearLine> iterator = passLines.iterator();
            while (iterator.hasNext()) {
                // Each name comes from NearLine.getLine_name, so a line with no name shows its
                // line number instead.
                builder.append(iterator.next().getLine_name() + " , ");
            }
            // This cuts the final " , ", so lines 12路 and 5路 give "12路 , 5路".
            return builder.substring(0, builder.length() - 3);
        } else {
            return "";
        }
    }


    public String getLine_no() {
        return line_no;
    }

    public void setLine_no(String line_no) {
        this.line_no = line_no;
    }

    public ArrayList<NearLine> getPassLines() {
        return passLines;
    }

    public void setPassLines(ArrayList<NearLine> passLines) {
        this.passLines = passLines;
    }

    public String getLine_name() {
        return line_name;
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

    public int getLabel_no() {
        return label_no;
    }

    public void setLabel_no(int label_no) {
        this.label_no = label_no;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStation_name() {
        // The stored value is not changed. For example, "  Central " is returned as "Central", and
        // null or "" returns "".
        return TextUtils.isEmpty(station_name) ? "" : station_name.trim();
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }
}
