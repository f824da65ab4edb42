/*
 * Merges counter logs by event type, name and calendar day before storing them. Each incoming log
 * first looks for a stored row with the same type and name on the same day and adds its count to
 * that row. Otherwise it looks for a match in the batch of logs waiting to be inserted and adds
 * its count there. Only logs with no match join the batch, which is inserted in one call at the
 * end.
 */
package com.iflytek.statssdk.storage.operate.db;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.log.LogStore;
import com.iflytek.statssdk.util.Logger2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 数据库日志存储类，保存普通统计信息到数据库，同一天的同名事件合并计数
 * 
 *
 */
public final class StatsLogDbOperate extends AbstractDbOperate {

	public StatsLogDbOperate(LogStore<LogEntity> store) {
		super(store);
	}

	@Override
	public final void insertLogs(List<LogEntity> logs) {
		if (logs == null) {
			return;
		}
		if(logs.isEmpty()) {
			return ;
		}
		List<LogEntity> readyInsertLogs = null;
		for (LogEntity log : logs) {
			boolean hasExistAndUpdate = false;
			// 1、按事件类型和名称查询
			StringBuilder where = new StringBuilder("etype=?");
			where.append(" and ");
			where.append("ename=?");
			// 第一个元素为查询条件，其余为参数
			String[] whereArgs = new String[] {
					where.toString(), log.eventType, log.eventName
			};
			// Days are compared here in memory, so the query selects only by type and name.
			List<LogEntity> oldLogs = store.queryLogs(-1, whereArgs);
			if(oldLogs != null && !oldLogs.isEmpty()) {
				// 2、对查询结果进行时间比较，是否属于同一天
				for (LogEntity oldLog : oldLogs) {
					if(isSameDay(log.time, oldLog.time)) {
						// Only the first same-day row is updated, and the update finds that row
						// again by its exact stored time.
						oldLog.count += log.count;
						where.delete(0, where.length());
						where.append("etype=? and ename=? and time=?");
						String[] whereValue = new String[] {
								where.toString(), oldLog.eventType, oldLog.eventName, String.valueOf(oldLog.time)
						};
						store.updateLogs(oldLog, whereValue);
						hasExistAndUpdate = true;
						break;
					}
				}
			}
			if(!hasExistAndUpdate) {
				if(readyInsertLogs == null) {
					readyInsertLogs = new ArrayList<LogEntity>();
				}
				for (LogEntity readyLog : readyInsertLogs) {
					if (isSameText(readyLog.eventType, log.eventType) && isSameText(readyLog.eventName, log.eventName)
							&& isSameDay(readyLog.time, log.time)) {
						// Adds to the pending log object itself, which is one of the input logs.
						// Example: two click logs with count 1 on the same day and no stored row
						// become one inserted log with count 2.
						readyLog.count += log.count;
						hasExistAndUpdate = true;
						break;
					}
				}
				if (!hasExistAndUpdate) {
					readyInsertLogs.add(log);
				}
			}
		}
		if (readyInsertLogs != null) {
			if (!readyInsertLogs.isEmpty()) {
				Logger2.debug("StatsLogDbOperate", "insert(), readyInsertLogs is " + readyInsertLogs);
				store.insertLogs(readyInsertLogs);
			}
		}
	}

	private static boolean isSameText(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The default time zone decides the day. Logs at 23:30 and 00:10 the next day are not on the
	 * same day.
	 */
	private static boolean isSameDay(long a, long b) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(a);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTimeInMillis(b);
		return year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)
				&& day == calendar.get(Calendar.DAY_OF_MONTH);
	}
}
