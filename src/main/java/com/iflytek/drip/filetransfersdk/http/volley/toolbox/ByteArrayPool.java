package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps returned byte arrays for reuse, up to a total size; the oldest go first.
 */
public class ByteArrayPool {

    private final LinkedList<byte[]> mBuffers = new LinkedList<byte[]>();
    private final int mSizeLimit;
    private int mCurrentSize;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /** A pooled array of at least len bytes, or a new one. */
    public synchronized byte[] getBuf(int len) {
        for (Iterator<byte[]> it = mBuffers.iterator(); it.hasNext(); ) {
            byte[] buf = it.next();
            if (buf.length >= len) {
                it.remove();
                mCurrentSize -= buf.length;
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffers.addLast(buf);
        mCurrentSize += buf.length;
        while (mCurrentSize > mSizeLimit) {
            mCurrentSize -= mBuffers.removeFirst().length;
        }
    }
}
