/* Stand-in for PictureSelector 2.x's DateUtils (not served by any registry): formats a media
 * duration for the grid's duration label. */
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /** Milliseconds as "mm:ss", e.g. 65000 -> "01:05"; hours roll into the minutes. */
    public static String timeParse(long duration) {
        long seconds = Math.max(0, duration) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
