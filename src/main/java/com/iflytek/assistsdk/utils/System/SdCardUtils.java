/*
 * Checks external storage state, resolves its root path and measures free space, each with a
 * fallback path or value when the Environment calls fail.
 */
package com.iflytek.assistsdk.utils.System;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public final class SdCardUtils {

    private SdCardUtils() {
    }

    /**
     * SD卡是否有效 <br>
     */
    @SuppressWarnings("deprecation")
    public static boolean checkSDCardStatus() {
        String realSdCardStatus = null;
        // Queries the state at most twice, stopping as soon as a non-null value comes back; a
        // NullPointerException counts as a failed try.
        for (int i = 0; i < 2 && realSdCardStatus == null; ++i) {
            try {
                realSdCardStatus = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
            }
        }

        if (realSdCardStatus != null) {
            return realSdCardStatus.equals(Environment.MEDIA_MOUNTED);
        }

        /**
         * 针对一些取不到SD卡状态的，在去尝试去创建创建文件的方式来判断SD卡是否可用
         */
        File temp = new File("/sdcard/" + System.currentTimeMillis() + "ifly.tem");
        // 创建成功之后，再删除掉该文件
        try {
            // Only a newly created file counts as usable. An existing file of the same name or an
            // IOException gives false, and the finally block removes the file in every case.
            if (temp.createNewFile()) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (temp != null && temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * 查看SD卡是否只读 <br>
     * 
     * @return true:只读；false:读写
     */
    public static boolean checkSDCatdReadStatus() {
        try {
            String realSdCardStatus = Environment.getExternalStorageState();
            // A null state throws here and is caught, so a failure reads as not read-only.
            return realSdCardStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        } catch (Exception error) {
            return false;
        }
    }

    /**
     * 获得系统根目录
     */
    public static String getExternalStorageDirectory() {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Throwable e) {
            // Any Throwable, errors included, falls back to the fixed "/sdcard/" path.
            return new File("/sdcard/").getAbsolutePath();
        }
    }

    /**
     * 获取磁盘空间
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableSpace(final String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        final StatFs stats = new StatFs(path);
        // Holds back four blocks from the free count: with 4096-byte blocks and 100 available, the
        // result is 4096 × 96 = 393216. The 4L makes the product a long.
        return stats.getBlockSize() * (stats.getAvailableBlocks() - 4L);
    }

}
