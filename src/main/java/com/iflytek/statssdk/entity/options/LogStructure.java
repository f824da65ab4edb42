package com.iflytek.statssdk.entity.options;

/**
 * How a log name is stored: its storage type (1 common logs, 2 counted statistics, 5 monitor
 * logs) and whether its data is uploaded as given instead of being formatted.
 */
public class LogStructure {

    private final int storageType;
    private final boolean keepLogAsItIs;

    public LogStructure(int storageType, boolean keepLogAsItIs) {
        this.storageType = storageType;
        this.keepLogAsItIs = keepLogAsItIs;
    }

    public int getStorageType() {
        return storageType;
    }

    public boolean isKeepLogAsItIs() {
        return keepLogAsItIs;
    }
}
