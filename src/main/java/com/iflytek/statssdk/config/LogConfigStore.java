/*
 * Holds the stats SDK's mutable configuration: a LogStructure and LogOptions per log name plus
 * global limits, with durations in milliseconds. initDefaults registers the built-in log names,
 * and updateConfig overwrites some numeric globals from string key-value pairs. Of the fields
 * updateConfig does not reach, only retryPolicy has a setter; the rest keep their initial values.
 * No method here takes a lock.
 */
package com.iflytek.statssdk.config;

import android.util.Pair;

import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志配置存储
 */
final class LogConfigStore {
	// 日志集合，默认包含了 oplog/voicelog/errorlog/monitorlog/statlog 等
	private Map<String, LogStructure> structures = new HashMap<String, LogStructure>();
	/**日志落地缓冲保存时间*/
	private long flushInterval = 1000 * 60L;
	/**间隔时间（毫秒）*/
	private long sessionTimeout = 30 * 60 * 1000;
	/**
	 * Six hours: 6*60*60*1000 = 21,600,000 ms.
	 */
	private long maxRetention = 6 * 60 * 60 * 1000L;
	/**异常缓冲数量（默认三条）*/
	private int maxMemoryNum = 3;
	/**每日志文件容纳数量（默认1000条）*/
	private int maxNum = 1000;
	/*日志的定时存储时间间隔（默认3分钟）*/
	private long timingStorageInterval = 3 * 60 * 1000L;
	/**当新增日志条数达到此值时启动上传检测*/
	private int triggerUploadNum = 10;
	/**上传时间间隔（默认30分钟）*/
	private long uploadInterval = 30 * 60 * 1000L;
	/**短轮询上传时间间隔（默认30s）*/
	private long shortUploadInterval = 30 * 1000L;
	/**重试策略（重试间隔毫秒数，重试次数）*/
	private Pair<Long, Integer> retryPolicy;
	/**重试次数*/
	private int retryCount = 2;
	
	/**
	 * Two hours, 7,200,000 ms.
	 */
	private long maxStorageAge = 2*60*60*1000L;
	/**空闲时间触发上传（默认10分钟）*/
	private long idleUploadInterval = 10*60*1000L;
	//存储空间占用上限
	private double storageThreshold = 0.7;
	/**最大上传间隔*/
	private long maxUploadInterval = 4*60*60*1000L;
	private long limitUploadInterval = 10L * 1000; // 每次上传之间的最小间隔(10s)
	/**
	 * Twenty seconds in milliseconds; no updateConfig key changes it.
	 */
	private long uploadTimeout = 20 * 1000;  // 上传超时
	//上传容量，默认为100
	private int uploadCapacity = 100;
	//上传流量占比，默认为20
	private int maxDataTraffic = 20;
	/**日志重要性分级存储（日志落地）策略*/
	private Map<String, LogOptions> optionsMap;
	/**
	 * Keeps the current value for null or non-numeric text such as "30s", because parseInt throws
	 * for both and the exception is caught.
	 */
	private static int parseIntOrDefault(String str, int defaultValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	/**
	 * The same fallback for long values, which the millisecond settings use.
	 */
	private static long parseLongOrDefault(String str, long defaultValue) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	private void putStructure(String name, LogStructure struct) {
		structures.put(name, struct);
	}
	final LogStructure getStructure(String name) {
		return structures.get(name);
	}
	/**
	 * Creates a structure with first argument 1 only when the name is absent; an existing
	 * structure keeps its own realtime flag, even if the argument differs.
	 */
	final LogStructure getOrCreateStructure(String name, boolean realtime) {
		if (!structures.containsKey(name)) {
			putStructure(name, new LogStructure(1, realtime));
		}
		return structures.get(name);
	}
	final void initDefaults() {
      // These five names are non-realtime and get no options here; LogConfigController.init adds
      // options for monitorlog and statlog.
      LogStructure oplogStructure = new LogStructure(1, false);
      structures.put("oplog", oplogStructure);
      LogStructure voicelogStructure = new LogStructure(1, false);
      structures.put("voicelog", voicelogStructure);
      LogStructure errorlogStructure = new LogStructure(1, false);
      structures.put("errorlog", errorlogStructure);
      LogStructure monitorlogStructure = new LogStructure(5, false);
      structures.put("monitorlog", monitorlogStructure);
      LogStructure statlogStructure = new LogStructure(2, false);
      structures.put("statlog", statlogStructure);
      // This single LogOptions instance is stored under all ten realtime names below.
      LogOptions logOptions = new LogOptions.Builder()
				.setTimelyStrategy(1).build();
		//mmlog 日志
		putStructure("mmlog", new LogStructure(1, true));
		putLogOptions("mmlog", logOptions);
		//vitallog 日志
		putStructure("vitallog", new LogStructure(1, true));
		putLogOptions("vitallog", logOptions);
		//atlog 日志
		putStructure("atlog", new LogStructure(1, true));
		putLogOptions("atlog", logOptions);
		//metriclog 日志
		putStructure("metriclog", new LogStructure(1, true));
		putLogOptions("metriclog", logOptions);
		//httptrans 日志
		putStructure("httptrans", new LogStructure(1, true));
		putLogOptions("httptrans", logOptions);
		//httperrors 日志
		putStructure("httperrors", new LogStructure(1, true));
		putLogOptions("httperrors", logOptions);
		//bilog 日志
		putStructure("bilog", new LogStructure(1, true));
		putLogOptions("bilog", logOptions);
		//afs 日志
		putStructure("afslog", new LogStructure(1, true));
		putLogOptions("afslog", logOptions);
		//lklog 日志
		putStructure("lklog", new LogStructure(1, true));
		putLogOptions("lklog", logOptions);
		//smlog 日志
		putStructure("smlog", new LogStructure(1, true));
		putLogOptions("smlog", logOptions);
		//crashlognew 日志
		LogStructure crashLogStructure = new LogStructure(1, true);
		// crashlognew is realtime but gets its own options, with importance 2 as well as timely 1.
		structures.put("crashlognew", crashLogStructure);
		
		LogOptions other = new LogOptions.Builder()
	            .setImportanceStrategy(2)
	            .setTimelyStrategy(1)
	            .build();
		putLogOptions("crashlognew", other);
	}
	final void setMaxDataTraffic(int maxDataTraffic) {
		this.maxDataTraffic = maxDataTraffic;
	}
	final void setRetryPolicy(int sec, int retryCount) {
		// Seconds below 5 become 5 and counts above 5 become 5; no other bounds are applied.
		// Example: (3, 8) stores (5000 ms, 5).
		if (sec < 5) {
			sec = 5;
		}
		// Multiplying by a long keeps large second counts from overflowing int.
		long millis = sec*1000L;
		if (retryCount > 5) {
			retryCount = 5;
		}
		retryPolicy = new Pair<Long, Integer>(millis, retryCount);
	}
	final void putLogOptions(String logName, LogOptions logOptions) {
		// optionsMap is created lazily both here and in getLogOptions, so either method may run
		// first.
		if(null == optionsMap){
			optionsMap = new HashMap<String, LogOptions>();
		}
		optionsMap.put(logName, logOptions);
	}
	/**
	 * 更新全局配置项
	 */
	final void updateConfig(String key, String value) {
		// Unknown keys are ignored, keys match case-sensitively, and unparsable values keep the
		// current setting.
		if ("max_memory_num".equals(key)) {
			maxMemoryNum = parseIntOrDefault(value, maxMemoryNum);
		} else if ("max_num".equals(key)) {
            maxNum = parseIntOrDefault(value, maxNum);
        } else if ("timing_storage_interval".equals(key)) {
            timingStorageInterval = parseLongOrDefault(value, timingStorageInterval);
		} else if ("trigger_upload_num".equals(key)) {
			triggerUploadNum = parseIntOrDefault(value, triggerUploadNum);
		} else if ("upload_interval".equals(key)) {
			Logger2.logErrorMessage("statssdk_", ">>>>>>upload_interval value: "+value);
			uploadInterval = parseLongOrDefault(value, uploadInterval);
		} else if ("limit_upload_interval".equals(key)) {
			limitUploadInterval = parseLongOrDefault(value, limitUploadInterval);
		} else if ("upload_capacity".equals(key)) {
			uploadCapacity = parseIntOrDefault(value, uploadCapacity);
		} else if ("max_data_traffic".equals(key)) {
			maxDataTraffic = parseIntOrDefault(value, maxDataTraffic);
		}
	}
	final int getMaxMemoryNum() {
		return maxMemoryNum;
	}
	final LogOptions getLogOptions(String logName) {
		if(null == optionsMap){
			optionsMap = new HashMap<String, LogOptions>();
		}
		// Returns null for an unknown name; LogConfigController.getLogOptions supplies and stores
		// defaults in that case.
		return optionsMap.get(logName);
	}
	final int getMaxNum() {
		return maxNum;
	}
	final int getMaxNumBuffer(){
		// Five times maxNum, so 5000 with the default of 1000; it is computed on each call, so it
		// follows any max_num update.
		return maxNum * 5;
	}
	final int getTriggerUploadNum() {
		return triggerUploadNum;
	}
	final long getUploadInterval() {
		// Logs the value on every read.
		Logger2.logErrorMessage("statssdk_", "mPeriodCheckUploadInterval: "+uploadInterval);
		return uploadInterval;
	}
	final int getMaxDataTraffic() {
		return maxDataTraffic;
	}
	final long getFlushInterval() {
		return flushInterval;
	}
	final long getSessionTimeout() {
		return sessionTimeout;
	}
	final long getMaxRetention() {
		return maxRetention;
	}
	final long getTimingStorageInterval() {
		return timingStorageInterval;
	}
	final int getUploadCapacity() {
		return uploadCapacity;
	}
	final long getMaxUploadInterval() {
		return maxUploadInterval;
	}
	final long getLimitUploadInterval() {
		return limitUploadInterval;
	}
	final double getStorageThreshold() {
		return storageThreshold;
	}
	final long getUploadTimeout() {
		return uploadTimeout;
	}
	final long getShortUploadInterval() {
		return shortUploadInterval;
	}
	final Pair<Long, Integer> getRetryPolicy() {
		// Null until setRetryPolicy runs.
		return retryPolicy;
	}
	/**
	 * Independent of the count inside retryPolicy; the shown code never changes it from 2.
	 */
	final int getRetryCount() { return retryCount; }
	final long getIdleUploadInterval() {
		return idleUploadInterval;
	}
	final long getMaxStorageAge() {
		return maxStorageAge;
	}
}
