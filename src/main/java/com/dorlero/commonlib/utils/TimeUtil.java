package com.dorlero.commonlib.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times for display in the device's time zone.
 */
public class TimeUtil {

    /**
     * Formats a time in milliseconds with the pattern, for example "yyyy-MM-dd".
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Formats a Unix time in seconds given as text, as the server sends it, for example
     * "1556668800" with "yyyy-MM-dd" gives "2019-05-01" in China. Text that is empty or not a
     * number gives "".
     */
    public static String TimeStamp2Date(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        return formatTime(value * 1000L, pattern);
    }
}
