package com.iflytek.statssdk.storage.log;

import com.iflytek.statssdk.storage.db.DbTable;

import java.util.List;

/**
 * A database table of logs. Where an argument list is given, its first element is the where
 * clause and the rest are the values for its placeholders.
 */
public interface LogStore<T> extends DbTable {

    String getTableName();

    int countByImportance(int importance);

    /** At most limit rows (-1 for all). */
    List<T> queryLogs(int limit, String... args);

    void insertLogs(List<T> entities);

    void updateLogs(T entity, String... args);

    void deleteLogs(String... args);
}
