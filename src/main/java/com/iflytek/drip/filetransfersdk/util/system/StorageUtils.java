package com.iflytek.drip.filetransfersdk.util.system;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

/**
 * Stores and allocations utils
 * 
 */
public final class StorageUtils {

    /** Blocks left out when computing available space. */
    private static final int RESERVED_BLOCKS_LIMIT = 4;

    /**
     * Instantiates a new storage utils.
     */
    private StorageUtils() {
    }

    /**
     * Retrieves available storage size.
     * 
     * @param dir
     *            the dir
     * 
     * @return Size in bytes
     */
    public static long getAvailableStorageSize(String dir) {
        // A null or empty path reports zero bytes.
        if (TextUtils.isEmpty(dir)) {
            return 0;
        }
        StatFs stat = new StatFs(dir);
        long blockSize = stat.getBlockSize();
        // Four blocks are held back, e.g. 100 free blocks of 4096 bytes give 96 * 4096 = 393216
        // bytes. Fewer than four free blocks yield a negative size.
        long allocatableBlocks = stat.getAvailableBlocks() - (long) RESERVED_BLOCKS_LIMIT;
        long availableSpace = blockSize * allocatableBlocks;
        return availableSpace;
    }

    /**
     * Whether external storage is mounted.
     * 
     * @see android.os.Environment#getExternalStorageState()
     */
    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        if (state == null)
            return false;

        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @see android.os.Environment#getExternalStorageDirectory()
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
