package com.iflytek.statssdk.storage.cache;

import com.iflytek.statssdk.entity.LogEntity;

import java.util.List;
import java.util.Set;

/**
 * A memory cache of logs of one storage type, oldest first.
 */
public interface LogStorage {

	void saveLogs(List<LogEntity> logs);

	List<LogEntity> getLogs();

	/** At most about maxCount logs of the type; null when none. */
	List<LogEntity> getLogsByEventType(String eventType, int maxCount);

	/** Logs whose timely strategy is in timelys; null when none. */
	List<LogEntity> getLogsByTimely(Set<Integer> timelys, int maxCount);

	int getCount();

	void clearLogs();

	void removeExpired(long timestamp);

	void removeLogsBefore(long timestamp);

	/** The logs up to this time went out with an upload. */
	void markUploaded(long timestamp);
}
