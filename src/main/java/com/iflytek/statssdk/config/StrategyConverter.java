package com.iflytek.statssdk.config;

/**
 * Keeps strategy values in their range: importance 1 (kept in the database at once), 2 (cached,
 * then kept), 3 (memory only); timely 1 (real time), 2 (with the next upload), 3 (timed, with the
 * statistics). Anything else becomes the default 2.
 */
public final class StrategyConverter {

	public static int normalizeImportance(int importance) {
		return importance >= 1 && importance <= 3 ? importance : 2;
	}

	public static int normalizeTimely(int timely) {
		return timely >= 1 && timely <= 3 ? timely : 2;
	}
}
