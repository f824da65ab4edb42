/*
 * Keeps log entities in an in-memory list that is re-sorted with the time comparator after every
 * add, and answers the storage queries from that list. Queries and removal walk the list in its
 * sorted order. Subclasses fill it through addLog and addLogs and can reach the protected list
 * directly.
 */
package com.iflytek.statssdk.storage.cache;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.cache.LogStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BaseLogStorage implements LogStorage {

	protected List<LogEntity> logs = new ArrayList<LogEntity>();

	private Comparator<LogEntity> timeComparator = new TimeComparator(this);

	/**
	 * 按时间排序
	 */
	private void sortLogs() {

		Collections.sort(logs, timeComparator);

	}

	/**
	 * 获取日志总条数
	 * 
	 * @return
	 */
	@Override
	public final int getCount() {

		return logs.size();

	}

	/**
	 * 根据事件类型获取日志
	 * 
	 * @param eventType
	 * @param maxCount
	 * @return
	 */
	@Override
	public final List<LogEntity> getLogsByEventType(String eventType,
			int maxCount) {

		// Result stays null when eventType is null, maxCount is zero or less, or nothing matches,
		// so callers get null rather than an empty list.
		List<LogEntity> result = null;

		if (eventType != null) {

			int count = 0;

			for (LogEntity log : logs) {

				if (count >= maxCount) {

					break;

				}

				if (eventType.equals(log.eventType)) {

					if (result == null) {

						result = new ArrayList<LogEntity>();

					}

					result.add(log);

					count++;

				}

			}

		}

		return result;

	}

	/**
	 * 根据及时性获取日志
	 * 
	 * @param timelys
	 * @param maxCount
	 * @return
	 */
	@Override
	public final List<LogEntity> getLogsByTimely(Set<Integer> timelys,
			int maxCount) {

		List<LogEntity> result = null;

		// A null or empty set means no filter: the first maxCount logs in sorted order are copied,
		// e.g. 10 logs with maxCount 25 gives all 10, and maxCount 0 gives null.
		if (timelys != null && !timelys.isEmpty()) {

			int count = 0;

			for (LogEntity log : logs) {

				if (count >= maxCount) {

					break;

				}

				if (timelys.contains(log.getTimely())) {

					if (result == null) {

						result = new ArrayList<LogEntity>();

					}

					result.add(log);

					count++;

				}

			}

		} else {

			int totalCount = logs.size();

			if (maxCount > totalCount) {

				maxCount = totalCount;

			}

			if (maxCount > 0) {

				result = new ArrayList<LogEntity>(logs.subList(0, maxCount));

			}

		}

		return result;

	}

	/**
	 * 删除指定时间之前的日志
	 * 
	 * @param timestamp
	 */
	@Override
	public final void removeLogsBefore(long timestamp) {

		// Only the leading run of logs with time at or before timestamp is removed; the loop stops
		// at the first later one, which covers every older log only while the list is ordered
		// oldest first.
		Iterator<LogEntity> iterator = logs.iterator();

		while (iterator.hasNext()) {

			LogEntity log = iterator.next();

			if (log.time > timestamp) {

				break;

			}

			iterator.remove();

		}

	}

	/**
	 * 添加一条日志
	 * 
	 * @param log
	 */
	protected final void addLog(LogEntity log) {

		logs.add(log);

		// Sorting after each add keeps the order that the queries and removeLogsBefore walk.
		sortLogs();

	}

	/**
	 * 获取所有日志
	 * 
	 * @return
	 */
	@Override
	public final List<LogEntity> getLogs() {

		// The live list is returned, so a caller's changes act on this storage.
		return logs;

	}

	/**
	 * 删除指定时间之前的日志
	 * 
	 * @param timestamp
	 */
	@Override
	public final void removeExpired(long timestamp) {

		removeLogsBefore(timestamp);

	}

	/**
	 * 添加多条日志
	 * 
	 * @param logList
	 */
	protected final void addLogs(List<LogEntity> logList) {

		logs.addAll(logList);

		sortLogs();

	}

	/**
	 * 删除所有日志
	 */
	@Override
	public final void clearLogs() {

		// A new list replaces the old one, so a list obtained earlier from getLogs keeps its
		// contents.
		logs = new ArrayList<LogEntity>();

	}

}
