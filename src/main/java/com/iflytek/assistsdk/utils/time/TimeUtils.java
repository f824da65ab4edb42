/*
 * Formats epoch-millisecond timestamps as text in the default locale, and compares two timestamps
 * by calendar day, either through a local-zone Calendar or by whole-day arithmetic on the raw
 * epoch values. The helpers are static and keep no state. Each format call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.iflytek.assistsdk.utils.time;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {}

    public static final int SECOND_MILLIS = 1000;
    public static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final int HOUR_MILLIS   = 60 * MINUTE_MILLIS;
    public static final int DAY_MILLIS    = 24 * HOUR_MILLIS;

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_MILLIS_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The pattern has no fallback here: a null or malformed format goes straight to
     * SimpleDateFormat, unlike the single-argument overload below.
     */
    public static String getSimpleDateFormatTime(String format,long timeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, getAvailableLocale());
        return simpleDateFormat.format(timeMillis);
    }

    public static String getSimpleDateFormatTime(String format) {
        String pattern;
        // Both null and "" select DATE_FORMAT.
        if (TextUtils.isEmpty(format)) {
            pattern = DATE_FORMAT;
        } else {
            pattern = format;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, getAvailableLocale());
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static String getSimpleDateFormatTime(long timeMillis) {
        return getSimpleDateFormatTime(DATE_FORMAT,timeMillis);
    }


    /**
     * Locale.CHINA is used only if Locale.getDefault() yields null.
     */
    public static Locale getAvailableLocale() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            return locale;
        }

        return Locale.CHINA;
    }

    /**
     * Year, month and day are read in the default time zone, so the answer depends on the zone and
     * not only on the two instants.
     */
    public static boolean isOneDay(long lastTime, long nowTime) {
        Calendar lasttimeGC = Calendar.getInstance();
        lasttimeGC.setTimeInMillis(lastTime);
        int lasttime_year = lasttimeGC.get(Calendar.YEAR);
        int lasttime_month = lasttimeGC.get(Calendar.MONTH);
        int lasttime_date = lasttimeGC.get(Calendar.DATE);

        Calendar nowtimeGC = Calendar.getInstance();
        nowtimeGC.setTimeInMillis(nowTime);
        int nowtime_year = nowtimeGC.get(Calendar.YEAR);
        int nowtime_month = nowtimeGC.get(Calendar.MONTH);
        int nowtime_date = nowtimeGC.get(Calendar.DATE);


        return lasttime_year == nowtime_year && lasttime_month == nowtime_month && lasttime_date == nowtime_date;
    }

    public static int getDayInterval(long timeBefore, long timeAfter) {
        // Flooring to a multiple of DAY_MILLIS counts UTC midnights, not local ones. For example,
        // 86_399_999 and 86_400_000 floor to 0 and 86_400_000, giving an interval of 1 although
        // the two are 1 ms apart.
        long ltime = timeBefore - timeBefore % DAY_MILLIS;
        long rtime = timeAfter - timeAfter % DAY_MILLIS;
        return (int) ((rtime - ltime) / DAY_MILLIS);
    }


}
