package com.iflytek.statssdk.control;

import android.content.Context;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.level.FlushableStorage;
import com.iflytek.statssdk.storage.level.LevelStorage;
import com.iflytek.statssdk.storage.level.StorageFactory;
import com.iflytek.statssdk.upload.UploadPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The collected logs over the three importance levels. Queries pick logs by timely strategy
 * (1 real time, 2 with the next upload, 3 timed) and storage type (5 is monitor logs), up to a
 * count, and return null when there are none.
 */
final class LogDatabase {

    private static final int MONITOR_TYPE = 5;
    private static final int[] LOG_TYPES = {1, 2};
    private static final int[] MONITOR_TYPES = {MONITOR_TYPE};

    /** Index 0 holds level 1, the most important. */
    private final LevelStorage[] storages;

    LogDatabase(Context context) {
        storages = new LevelStorage[] {StorageFactory.create(1), StorageFactory.create(2), StorageFactory.create(3)};
    }

    /** @return the number of stored logs afterwards */
    int insertLogs(String eventType, int importance, List<LogEntity> logs) {
        storages[importance - 1].saveLogs(eventType, logs);
        return getTotalCount();
    }

    int getTotalCount() {
        int count = 0;
        for (LevelStorage storage : storages) {
            count += storage.count();
        }
        return count;
    }

    List<LogEntity> getRealTimeLogs(int max) {
        return query(LOG_TYPES, Collections.singleton(1), max);
    }

    List<LogEntity> getNonRealTimeLogs(int max) {
        return query(LOG_TYPES, Collections.singleton(2), max);
    }

    List<LogEntity> getTimingLogs() {
        return query(LOG_TYPES, Collections.singleton(3), LogConfigController.getUploadCapacity());
    }

    List<LogEntity> getMonitorLogs(int max) {
        return query(MONITOR_TYPES, new HashSet<Integer>(), max);
    }

    List<LogEntity> getRealTimeMonitorLogs(int max) {
        return query(MONITOR_TYPES, Collections.singleton(1), max);
    }

    List<LogEntity> getLogsByEventType(String eventType, int max) {
        List<LogEntity> result = new ArrayList<LogEntity>();
        for (LevelStorage storage : storages) {
            add(result, storage.queryByName(eventType, max - result.size()), max);
        }
        return result.isEmpty() ? null : result;
    }

    /** Logs of storages in memory go to the database. */
    void flush() {
        for (LevelStorage storage : storages) {
            if (storage instanceof FlushableStorage) {
                ((FlushableStorage) storage).flush();
            }
        }
    }

    /** A successful upload removes what it sent; after a failure the logs stay for the next. */
    void handleUploadResult(boolean success, UploadPlan plan) {
        if (success && plan != null) {
            for (LevelStorage storage : storages) {
                storage.applyResult(plan);
            }
        }
    }

    private List<LogEntity> query(int[] types, Set<Integer> timelys, int max) {
        List<LogEntity> result = new ArrayList<LogEntity>();
        for (LevelStorage storage : storages) {
            for (int type : types) {
                if (result.size() < max) {
                    add(result, storage.queryByLevel(type, timelys, max - result.size()), max);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    private static void add(List<LogEntity> result, List<LogEntity> logs, int max) {
        if (logs != null) {
            for (LogEntity log : logs) {
                if (result.size() >= max) {
                    return;
                }
                result.add(log);
            }
        }
    }
}
