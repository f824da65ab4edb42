package com.iflytek.statssdk.storage.cache;

import com.iflytek.statssdk.entity.LogEntity;

import java.util.Comparator;

/**
 * Orders the logs of a cache by time, oldest first.
 */
final class TimeComparator implements Comparator<LogEntity> {

	TimeComparator(BaseLogStorage storage) {
	}

	@Override
	public int compare(LogEntity a, LogEntity b) {
		return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
	}
}
