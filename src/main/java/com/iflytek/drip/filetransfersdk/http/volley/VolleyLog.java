/*
 * Formats messages with Locale.US so numbers print alike everywhere, and logs them as errors under
 * one tag.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.Locale;

/**
 * Log of the HTTP stack.
 */
public class VolleyLog {

    public static final String TAG = "Volley";

    public static void error(Throwable tr, String format, Object... args) {
        Logging.e(TAG, String.format(Locale.US, format, args), tr);
    }
}
