/*
 * Compares two dates by their yyyyMMdd text in the default time zone, so two times one minute
 * apart across local midnight count as different days.
 */
package com.wellario.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static boolean isSameDay(Date first, Date second) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        return day.format(first).equals(day.format(second));
    }
}
