/*
 * Formats timestamps and durations, and turns birth dates into ages. formatTime and
 * stringTimeToAge create a new SimpleDateFormat on each call, using the device's default time
 * zone. formatDuring fixes the zone to UTC so that a duration is not shifted by the device zone.
 * stringTimeToAge parses a yyyy-MM-dd string and hands the millis to timeToAge; both return 0 for
 * empty, unparsable or zero input.
 */
package com.fenriza.cloud.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static final String YYYYMM ="yyyy-MM";
    public static final String YYYYMMDD ="yyyy-MM-dd";
    public static final String YYYYMMDDHHMM ="yyyy-MM-dd HH:mm";
    private static final long DAY_SECONDS = 86400;
    public static final String MMDDHHMM = "MM-dd HH:mm";

    public static String formatTime(long time, String formatString) {
        // A time of 0 means "now", so formatTime(0, YYYYMMDD) gives today's date.
        long timeMillis = time == 0 ? System.currentTimeMillis() : time;
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
        Date date = new Date(timeMillis);
        String ofTime = sdf.format(date);
        return ofTime;
    }

    //毫秒换算时分秒
    public static String formatDuring(long mss) {
        // Whole hours within one day: 3,725,000 ms gives 1, formatted as "1:02:05", while 65,000
        // ms gives 0 and only "01:05". Full days are dropped, so 25 hours prints as "1:00:00".
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // The milliseconds are formatted as if they were an instant after the epoch. UTC keeps the
        // minutes and seconds exact; a zone with a half-hour offset would shift the minutes.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return hours > 0 ? hours + ":"+ simpleDateFormat.format(mss) : hours > 0 && hours < 10 ? "0"+ hours + ":"+ simpleDateFormat.format(mss) : simpleDateFormat.format(mss);
    }

    /**
     * 日期字符串(yyyy-MM-dd)换算年龄
     */
    public static int stringTimeToAge(String s_time, long curTime) {
        if (TextUtils.isEmpty(s_time)){
            return 0;
        }

        long time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(s_time);
            time= date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        // A parse result of exactly 0 millis is treated the same as no date.
        if (time == 0) {
            return 0;
        }
        return timeToAge(time, curTime);
    }

    /**
     * Example: born in June of some year and now in March 24 years later, the year difference is
     * 24. Moving the birth date forward 24 years lands in June, after now, so the result is 23. A
     * birth time in the future gives a year difference of 0 or less, which is returned unadjusted.
     */
    public static int timeToAge(long time,long curTime){
        if (time == 0) {
            return 0;
        }
        // whole years between the dates, one less while this year's birthday is still to come
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(curTime);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        birth.add(Calendar.YEAR, age);
        return age > 0 && birth.after(now) ? age - 1 : age;
    }

}
