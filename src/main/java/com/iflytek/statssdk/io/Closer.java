package com.iflytek.statssdk.io;

import java.io.Closeable;
import java.nio.channels.FileLock;

/**
 * Quiet close: null is ignored and failures are swallowed.
 */
public final class Closer {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // nothing to do
            }
        }
    }

    public static void close(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (Throwable e) {
                // nothing to do
            }
        }
    }
}
