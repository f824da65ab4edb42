package com.iflytek.statssdk.entity;

/**
 * One collected log: its type (the log name, e.g. oplog), event name, count, data (JSON text),
 * time, and the control code and strategies it was stored under. id is the database row id.
 */
public class LogEntity {

    public int id;
    public String eventType;
    public String eventName;
    public int count;
    public String logData;
    public long time;

    private String controlCode;
    private int importance;
    private int timely;

    public LogEntity() {
    }

    public LogEntity(String eventType, String eventName, int count, String logData) {
        this.eventType = eventType;
        this.eventName = eventName;
        this.count = count;
        this.logData = logData;
    }

    public String getControlCode() {
        return controlCode;
    }

    public void setControlCode(String controlCode) {
        this.controlCode = controlCode;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getTimely() {
        return timely;
    }

    public void setTimely(int timely) {
        this.timely = timely;
    }
}
