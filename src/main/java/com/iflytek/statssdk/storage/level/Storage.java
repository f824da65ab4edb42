package com.iflytek.statssdk.storage.level;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.upload.UploadPlan;

import java.util.List;
import java.util.Set;

/**
 * The logs of one importance level, over all storage types.
 */
public interface Storage {

	/** Saves logs of the log name key. */
	void saveLogs(String key, List<LogEntity> logs);

	int count();

	List<LogEntity> queryByName(String key, int count);

	/** Logs of storage type type whose timely strategy is in timelys. */
	List<LogEntity> queryByLevel(int type, Set<Integer> timelys, int count);

	/** Removes what a successful upload sent. */
	void applyResult(UploadPlan plan);
}
