/*
 * Gzip-compresses and decompresses whole byte arrays in memory. Both methods return null for null
 * input and for any exception, so a null result does not say which of the two happened. Each
 * method closes its streams in finally and ignores errors from close.
 */
package com.iflytek.drip.apigateway.util;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CompressUtil {
    /**
     * 使用gzip进行压缩
     */
    public static byte[] compress(byte[] buf) {
        if (buf == null) return null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        try {
            int buflen = buf.length;
            // The input length is only an initial capacity; the stream grows if the gzip header
            // and trailer make tiny inputs larger than the original.
            bos = new ByteArrayOutputStream(buflen);
            gzip = new GZIPOutputStream(bos);
            gzip.write(buf, 0, buflen);
            // finish writes the remaining deflate data and the gzip trailer, so toByteArray must
            // come after it or the output would be truncated.
            gzip.finish();
            // flush is skipped on API level 19
            if (Build.VERSION.SDK_INT != 19) {
                gzip.flush();
            }
            buf = bos.toByteArray();
        } catch (Exception ex) {
            // A failure yields null rather than partially compressed bytes.
            buf = null;
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return buf;
    }

    /**
     * 使用gzip进行解压缩
     */
    public static byte[] decompress(byte[] buf) {
        if (buf == null) {
            return null;
        }
        GZIPInputStream gzip = null;
        ByteArrayOutputStream bos = null;
        try {
            gzip = new GZIPInputStream(new ByteArrayInputStream(buf));
            bos = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1, so output of any size accumulates in
            // bos.
            byte[] b = new byte[8192];
            int read = -1;
            while ((read = gzip.read(b)) != -1) {
                bos.write(b, 0, read);
            }
            bos.flush();
            return bos.toByteArray();
        } catch (Exception ex) {
            // Unlike compress, a failure here is printed before null is returned; finally still
            // closes both streams.
            ex.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
