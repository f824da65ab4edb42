/*
 * Round-trips byte arrays through the gzip format with in-memory streams, turning any failure into
 * null instead of an exception.
 */
package com.iflytek.statssdk.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of byte arrays. Both return null for null input or on a failure.
 */
public final class GzipUtil {

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // finish writes the gzip trailer into out; without it toByteArray would return a
            // truncated stream. An empty input still gives a non-empty result of header and
            // trailer, which decompresses to an empty array, not null.
            gzip.finish();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            // out is a memory stream and needs no close of its own.
            Closer.close(gzip);
        }
    }

    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        GZIPInputStream gzip = null;
        try {
            // The constructor reads the gzip header, so input that is not gzip fails here and
            // returns null.
            gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = gzip.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            Closer.close(gzip);
        }
    }
}
