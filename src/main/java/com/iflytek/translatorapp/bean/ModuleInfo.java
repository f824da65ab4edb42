package com.iflytek.translatorapp.bean;

/**
 * Each constructor sets index plus one group of fields. Fields it does not set keep Java defaults
 * of false, 0 or null. All fields are public and mutable.
 */
public class ModuleInfo {
    public boolean enabled;
    public String label;
    public int index;
    public int count;
    public int level;
    public String startTime;
    public String endTime;
    /** The update checker's events: updateType is the index (3, 4, 5), fromVersionQuery the flag. */
    public int updateType;
    public boolean fromVersionQuery;
    /** A row removed from the history: the count of ModuleInfo(index, count). */
    public int deletePosition;
    /** The language pair of ModuleInfo(7, src, tar). */
    public String srcLanguage;
    public String tarLanguage;

    public ModuleInfo(int index) {
        this.index = index;
        this.updateType = index;
    }

    public ModuleInfo(int index, int count) {
        this.index = index;
        this.count = count;
        this.deletePosition = count;
    }

    public ModuleInfo(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
        this.updateType = index;
        this.fromVersionQuery = enabled;
    }

    public ModuleInfo(int index, String label, int level) {
        this.index = index;
        this.label = label;
        this.level = level;
    }

    public ModuleInfo(int index, String startTime, String endTime) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.srcLanguage = startTime;
        this.tarLanguage = endTime;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }
}
