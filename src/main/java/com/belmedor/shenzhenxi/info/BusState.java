/*
 * Holds one real-time bus record: its label and bus numbers, station and distance values,
 * position, load and time.
 */
package com.belmedor.shenzhenxi.info;

import android.text.TextUtils;

import java.io.Serializable;

//实时数据

public class BusState  implements Serializable {


    public int labelNo;
    public int busNo;

    public int onStation;
    public int away;

    public double lat;
    public double lng;

    //	车内人数百分比
    public int fullRate;


    //公交车系统时间
    public String siteTime;

    // 时间字符串超过10位时，去掉前10位的日期部分
    public String getSiteTime() {
        // Returns "" for a null or empty value and returns a value of 10 or fewer characters
        // unchanged. A longer value keeps everything from index 10, so a 19-character time keeps
        // its last 9 characters.
        return TextUtils.isEmpty(siteTime) ? "" : siteTime.length() > 10 ? siteTime.substring(10, siteTime.length()) : siteTime;
    }

    //是否安装通行证
    public String isInstallPass;


    public int getFullRate() {
        return fullRate;
    }

    public void setFullRate(int fullRate) {
        this.fullRate = fullRate;
    }


}
