package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Effectively a {@link ByteArrayOutputStream}, but uses a {@link ByteArrayPool} to recycle byte
 * arrays.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    /** The default size of the byte array to be requested. **/
    private static final int DEFAULT_SIZE = 256;

    /** The recycling pool to request arrays from. **/
    private final ByteArrayPool pool;

    /**
     * Constructs an output stream with the default size and using the given byte
     * array pool.
     *
     * @param pool The pool to request byte arrays from.
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    /**
     * Constructs an output stream with the given initial size, and using the
     * given byte array pool.
     *
     * @param pool The pool to request byte arrays from.
     * @param size The initial size of the byte array to use.
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Never requests less than DEFAULT_SIZE. For example, size 10 requests 256.
        buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    /**
     * Ensure that the internal byte array is large enough to hold 'i'
     * additional bytes, resize it if necessary.
     *
     * @param i The number of additional bytes to ensure the size of the array for
     */
    private void ensureCapacity(int i) {
        if (count + i <= buf.length) {
            return;
        }

        byte[] oldBuffer = buf;
        // Doubles the required size. With count 300 and i 100, this requests 800.
        byte[] newBuffer = pool.getBuf((count + i) * 2);

        System.arraycopy(oldBuffer, 0, newBuffer, 0, count);
        // The old array goes back to the pool only after its bytes are copied.
        pool.returnBuf(buf);
        buf = newBuffer;
    }

    public void closeAndRelease() throws IOException {
        // buf is null afterwards, so any later write throws.
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    /**
     * Only the writePooled methods grow through the pool. Inherited write grows with
     * ByteArrayOutputStream's own allocation.
     */
    public synchronized void writePooled(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    public synchronized void writePooled(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    public void recycle() throws Throwable {
        pool.returnBuf(buf);
        super.finalize();
    }
}
