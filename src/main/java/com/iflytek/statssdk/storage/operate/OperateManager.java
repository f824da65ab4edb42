package com.iflytek.statssdk.storage.operate;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.cache.BaseLogStorage;
import com.iflytek.statssdk.storage.cache.LogStorage;
import com.iflytek.statssdk.storage.db.LogDbController;
import com.iflytek.statssdk.storage.log.CommonLogTable;
import com.iflytek.statssdk.storage.log.StatsLogTable;
import com.iflytek.statssdk.storage.operate.db.LogDbOperate;
import com.iflytek.statssdk.storage.operate.db.StatsLogDbOperate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The storage of each storage type: a memory cache and a database table, "lt" for common logs
 * (type 1), "st" for counted statistics (type 2) and "lm" for monitor logs (type 5). The tables are
 * registered with LogDbController, which must have been initialised.
 */
public final class OperateManager {

	private static OperateManager instance;

	private final Map<Integer, DbOperate> dbOperates = new HashMap<Integer, DbOperate>();

	private OperateManager() {
		CommonLogTable logs = new CommonLogTable("lt");
		StatsLogTable stats = new StatsLogTable("st");
		CommonLogTable monitorLogs = new CommonLogTable("lm");
		LogDbController controller = LogDbController.getInstance();
		controller.addLogTable(logs);
		controller.addLogTable(stats);
		controller.addLogTable(monitorLogs);
		dbOperates.put(1, new LogDbOperate(logs));
		dbOperates.put(2, new StatsLogDbOperate(stats));
		dbOperates.put(5, new LogDbOperate(monitorLogs));
	}

	public static synchronized OperateManager getInstance() {
		if (instance == null) {
			instance = new OperateManager();
		}
		return instance;
	}

	/** New memory caches, one per storage type, for one importance level. */
	public Map<Integer, LogStorage> getMemOperates() {
		Map<Integer, LogStorage> memOperates = new HashMap<Integer, LogStorage>();
		for (int type : new int[] {1, 2, 5}) {
			memOperates.put(type, newMemoryStorage());
		}
		return memOperates;
	}

	public Map<Integer, DbOperate> getDbOperates() {
		return dbOperates;
	}

	private static LogStorage newMemoryStorage() {
		return new BaseLogStorage() {
			@Override
			public void saveLogs(List<LogEntity> logs) {
				addLogs(logs);
			}

			@Override
			public void markUploaded(long timestamp) {
				removeLogsBefore(timestamp);
			}
		};
	}
}
