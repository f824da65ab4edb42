package com.iflytek.statssdk.device;

import android.os.Environment;

public final class StoragePaths {

    /** The shared external storage root, e.g. /storage/emulated/0. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
