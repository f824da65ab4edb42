/*
 * Compresses and decompresses whole byte arrays in memory in the gzip format, using java.util.zip
 * streams over byte array streams. Both methods return null for null input and for any failure, so
 * callers cannot tell an error from a null argument.
 */
package com.iflytek.assistsdk.utils.io;

import android.os.Build;

import com.iflytek.assistsdk.utils.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ZipUtils {
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private ZipUtils() {
    }

    public static byte[] gZip(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzos = null;
        try {
            int capacity = data.length;
            // Sized to the input length as a starting guess; the buffer grows if the compressed
            // output is larger.
            baos = new ByteArrayOutputStream(capacity);
            gzos = new GZIPOutputStream(baos);
            gzos.write(data, 0, capacity);
            // finish writes the remaining deflated data and the gzip trailer into baos. The array
            // taken below is therefore a complete gzip stream without closing gzos first.
            gzos.finish();
            // API 19 上 finish 之后不再 flush
            if (Build.VERSION.SDK_INT != 19) {
                gzos.flush();
            }
            // The array is taken before the finally block closes the streams; closing them
            // afterward does not change it.
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (gzos != null) {
                try {
                    gzos.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static byte[] unGZip(byte[] data) {
        if (data == null) {
            return null;
        }
        GZIPInputStream gzis = null;
        ByteArrayOutputStream baos = null;
        byte[] result = null;
        try {
            // The constructor reads the gzip header immediately, so input that is not gzip fails
            // here and falls into the catch.
            gzis = new GZIPInputStream(new ByteArrayInputStream(data));
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int count;
            // Decompresses in 8 KB chunks until the end of the gzip data.
            while ((count = gzis.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            baos.flush();
            result = baos.toByteArray();
        } catch (Exception e) {
            // The stack trace is printed only when Logging reports debug mode; otherwise the error
            // is silent.
            if (Logging.isDebugable()) {
                e.printStackTrace();
            }
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (gzis != null) {
                try {
                    gzis.close();
                } catch (IOException e) {
                }
            }
        }
        // Holds null on any failure. Partly decompressed output is discarded because result is set
        // only after the loop completes.
        return result;
    }
}
