/*
 * Closes resources while ignoring close failures, and copies one stream into another through a
 * buffer, counting the bytes moved.
 */
package com.iflytek.assistsdk.utils.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    private static final String TAG = "IOUtils";

    private static final int EOF = -1;

    /**
     * 安静的关闭
     * 若某个对象为null，则跳过继续执行
     * 若某个对象关闭失败，则忽略异常并继续关闭其余对象
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null or empty varargs array is a no-op.
        if (closeables == null || closeables.length <= 0) {
            return;
        }

        for (Closeable closeable : closeables) {
            if (closeable == null)
                continue;

            try {
                // Only IOException is swallowed; a runtime exception from close stops the loop and
                // propagates.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // Counts above Integer.MAX_VALUE, such as a 3 GB copy, come back as -1 even though all
        // bytes were copied.
        if (count > 2147483647L) {
            return -1;
        } else {
            return (int) count;
        }
    }


    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        return copyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0L;

        int n;
        // Reads until end of stream. Neither stream is flushed or closed here, so the caller keeps
        // ownership of both.
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }
}
