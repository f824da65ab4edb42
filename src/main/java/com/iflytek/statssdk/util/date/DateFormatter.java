package com.iflytek.statssdk.util.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text of the SDK. One fixed locale keeps the digits of request timestamps and log times the
 * same on every device.
 */
public final class DateFormatter {

    public static Locale getLocale() {
        return Locale.CHINA;
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, getLocale()).format(time);
    }
}
