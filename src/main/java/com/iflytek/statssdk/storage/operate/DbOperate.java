package com.iflytek.statssdk.storage.operate;

import com.iflytek.statssdk.entity.LogEntity;

import java.util.List;
import java.util.Set;

/**
 * Log operations on the database table of one storage type.
 */
public interface DbOperate {

	void insertLogs(List<LogEntity> logs);

	int countLogs(int level);

	List<LogEntity> queryByType(String eventType, int level, int count);

	List<LogEntity> queryByLevel(Set<Integer> timelys, int level, int count);

	void deleteByIds(List<Integer> ids);
}
