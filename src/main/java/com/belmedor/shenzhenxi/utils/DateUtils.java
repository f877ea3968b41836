/*
 * Formats a date with a fresh SimpleDateFormat per call, using the default locale.
 */
package com.belmedor.shenzhenxi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
