package com.iflytek.statssdk.upload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one upload sent, by storage type: the row ids of stored logs, and for memory-only logs the
 * time of the newest one. Applied to the storages when the upload succeeds.
 */
public class UploadPlan {

	public boolean hasStats;
	public Map<Integer, List<Integer>> logIds = new HashMap<Integer, List<Integer>>();
	public Map<Integer, Long> latestTimes = new HashMap<Integer, Long>();
}
