/*
 * Converts between epoch milliseconds and date-time strings, and compares instants by calendar
 * day. Every parse or format call builds a fresh SimpleDateFormat with the locale from
 * getDefaultLocale, so no formatter state is shared between calls. The long-returning parsers turn
 * null, empty or unparseable text into 0, while parseDateTimeValue returns null when parsing
 * fails. isSameDay works in the default time zone through Calendar, whereas daysBetween divides
 * raw epoch milliseconds.
 */
package com.iflytek.drip.filetransfersdk.util.date;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    public static final int SECONDS_PER_MINUTE = 60;

    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60000;
    /**
     * Derived constants: 30 × 60,000 = 1,800,000 for half an hour, 3,600,000 for an hour and
     * 86,400,000 for a day, which still fits in an int.
     */
    public static final int MILLIS_PER_HALF_HOUR = 30 * MILLIS_PER_MINUTE;
    public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static final int MINUTES_PER_DAY = 24 * 60;

    public static final String FORMAT_DATE_TIME_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyyMMdd";

    public static final String DEFAULT_DATE_TIME = "1970-01-01 00:00:00";

    private DateUtils() {
    }

    public int getMillisPerDay() {
        // 1,440 × 60 × 1,000 = 86,400,000, the same value as MILLIS_PER_DAY.
        return (MINUTES_PER_DAY * SECONDS_PER_MINUTE * MILLIS_PER_SECOND);
    }

    public static long parseDateTime(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME, getDefaultLocale());
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default and parses from the start of the text, so
            // "2020-13-01 00:00:00" rolls into January 2021 and characters after the seconds are
            // ignored; an empty string throws ParseException and yields 0.
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            return 0;
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    public static long parseDate(String pattern, String dateStr) {
        if (TextUtils.isEmpty(pattern)) {
            return 0;
        }
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        DateFormat dateFormat = new SimpleDateFormat(pattern, getDefaultLocale());
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            return 0;
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    public static String formatDate(String pattern, long time) {
        // A null pattern makes the SimpleDateFormat constructor throw NullPointerException; the
        // long is formatted as a Number through DateFormat.format(Object).
        DateFormat dateFormat = new SimpleDateFormat(pattern, getDefaultLocale());
        return dateFormat.format(time);
    }

    public static boolean isToday(long time) {
        long currentTime = System.currentTimeMillis();
        return isSameDay(currentTime, time);
    }

    public static boolean isSameDay(long time1, long time2) {
        // One Calendar in the default time zone is reused: the year, month and day for time1 are
        // read before it is moved to time2.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(time2);

        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);

        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    public static int daysBetween(long time1, long time2) {
        // 先将时间转换为当日 00:00 时刻
        long day1 = time1 - (time1 % MILLIS_PER_DAY);
        // Truncation uses multiples of 86,400,000 since the epoch, so day boundaries fall at UTC
        // midnight. Example: time1 = 86,400,005 and time2 = 259,200,000 give day1 = 86,400,000,
        // day2 = 259,200,000 and a result of 2; an earlier time2 gives a negative count.
        long day2 = time2 - (time2 % MILLIS_PER_DAY);
        long diffTime = (day2 - day1);
        return (int) (diffTime / MILLIS_PER_DAY);
    }

    public static String getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME, getDefaultLocale());
        Date currentDate = calendar.getTime();
        return dateFormat.format(currentDate);
    }

    public static String formatDateTime(long time) {
        return formatDate(FORMAT_DATE_TIME, time);
    }

    public static Date parseDateTimeValue(String dateTime) {
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME, getDefaultLocale());
        Date date;
        try {
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
        return date;

    }

    public static String getCurrentDateTimeMillis() {
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME_MILLIS, getDefaultLocale());
        long time = System.currentTimeMillis();
        return dateFormat.format(time);
    }

    public static String formatDateTimeMillis(long time) {
        return formatDate(FORMAT_DATE_TIME_MILLIS, time);
    }

    public static SimpleDateFormat createDateFormat(String format) {
        String pattern = format;
        // Null and empty patterns both fall back to FORMAT_DATE_TIME, unlike formatDate, which
        // passes its pattern straight to SimpleDateFormat.
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_DATE_TIME;
        }
        return new SimpleDateFormat(pattern, getDefaultLocale());
    }

    public static boolean isWithinRange(long start, long end) {
        long now = System.currentTimeMillis();
        // Both bounds are inclusive; when start is after end, no instant qualifies and the result
        // is false.
        if ((now >= start && now <= end)) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatCurrentDateTime(String format) {
        String pattern = format;
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_DATE_TIME;
        }
        DateFormat dateFormat = new SimpleDateFormat(pattern, getDefaultLocale());
        return dateFormat.format(System.currentTimeMillis());
    }

    public static Locale getDefaultLocale() {
        Locale defaultLocale = Locale.getDefault();
        // Locale.CHINA is used only if the platform reports no default locale.
        if (defaultLocale != null) {
            return defaultLocale;
        } else {
            return Locale.CHINA;
        }
    }

    public static long parseDateTimeMillis(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        // The pattern needs a dot and a millisecond field after the seconds, so a plain
        // FORMAT_DATE_TIME string without them fails to parse and yields 0.
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME_MILLIS, getDefaultLocale());
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            return 0;
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

}
