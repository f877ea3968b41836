/*
 * Holds one detour record for a line. It stores the line number, direction, start and end label
 * numbers, the distance as a string and the detour type. LineWaitInfo keeps one of these as its
 * away field. All six fields are private and are reached only through plain getters and setters,
 * without validation.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

public class RaoXing implements Serializable {

//	line_no 线路号

//	is_up_down 上下行

//	start_label_no 开始

//	end_label_no 结束

//	off_line_string 里程

//	off_bus_type 绕行方式


    private String line_no;
    private int is_up_down;
    private String off_line_string;
    /**
     * The start and end label numbers are ints and default to 0 until set. They are stored as
     * given, with no check that start comes before end.
     */
    private int start_label_no;
    private int end_label_no;
    private String off_bus_type;

    public String getLine_no() {
        return line_no;
    }

    public void setLine_no(String line_no) {
        this.line_no = line_no;
    }

    public int getIs_up_down() {
        return is_up_down;
    }

    public void setIs_up_down(int is_up_down) {
        this.is_up_down = is_up_down;
    }

    public String getOff_line_string() {
        return off_line_string;
    }

    public void setOff_line_string(String off_line_string) {
        this.off_line_string = off_line_string;
    }

    public int getStart_label_no() {
        return start_label_no;
    }

    public void setStart_label_no(int start_label_no) {
        this.start_label_no = start_label_no;
    }

    public int getEnd_label_no() {
        return end_label_no;
    }

    public void setEnd_label_no(int end_label_no) {
        this.end_label_no = end_label_no;
    }

    public String getOff_bus_type() {
        return off_bus_type;
    }

    public void setOff_bus_type(String off_bus_type) {
        this.off_bus_type = off_bus_type;
    }
}
