package com.fenriza.record.utils;

import com.fenriza.cloud.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Same as cloud.util.DateUtils.formatDuring: milliseconds as "mm:ss", with hours in front when
     * there are any.
     */
    public static String formatDuring(long mss) {
        return DateUtils.formatDuring(mss);
    }

    /**
     * Milliseconds as "HH:mm:ss", hours always shown: 16000 gives "00:00:16".
     */
    public static String formatDuringContainHour(long mss) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(mss);
    }

    /**
     * A time in milliseconds as the local date "yyyy-MM-dd".
     */
    public static String getYearMonthDate(long time) {
        return DateUtils.formatTime(time, DateUtils.YYYYMMDD);
    }
}
