/*
 * Static facade over one LogConfigStore that also loads and saves server-pushed parameter configs
 * in a ConfigTable. init creates and registers the table, fills in default log structures and
 * options, then replays the stored configs so they override those defaults. updateLogOptions2
 * applies new configs later and can persist them. Global settings (type "1", code "log_global")
 * are written into the store, other type "1" codes are kept in entryCache, and type "2" codes
 * become per-log switch, importance and timely options.
 */
package com.iflytek.statssdk.config;

import android.util.Pair;

import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos;
import com.iflytek.statssdk.storage.config.ConfigTable;
import com.iflytek.statssdk.storage.db.LogDbController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志配置控制类，进行了一层封装
 */
public final class LogConfigController {
	/**
	 * Static, so every caller shares one store; the getters below pass its values through
	 * unchanged.
	 */
	private static LogConfigStore store = new LogConfigStore();
	/**
	 * 控制码配置表
	 */
	private static ConfigTable configStorage;//控制参数表
	/**
	 * 缓存未对应的参数
	 */
	private static Map<String, Map<String, Map<String, String>>> entryCache = new HashMap<String, Map<String, Map<String, String>>>();
	public static LogStructure getStructure(String name) {
		return store.getStructure(name);
	}
	/**
	 * The realtime flag only matters when the structure is created; an existing structure is
	 * returned as it is.
	 */
	public static LogStructure getOrCreateStructure(String name, boolean realtime) {
		return store.getOrCreateStructure(name, realtime);
	}
	public static void init() {
		// configStorage is assigned only here, so init must run before updateLogOptions2 is called
		// with save true.
		configStorage = new ConfigTable("config");
        LogDbController.getInstance().addLogTable(configStorage);
		// Defaults are set before the stored configs are replayed, so the stored values win.
		store.initDefaults();
		LogOptions monitor = store.getLogOptions("monitorlog");
		// initDefaults sets no options for monitorlog or statlog, so these defaults apply unless
		// options were added earlier through putLogOptions.
		if(null == monitor){
			LogOptions logOptions = new LogOptions.Builder()
					.setLogSwitch(LogOptions.LOG_SWITCH_OFF)
					.setImportanceStrategy(2)
					.setTimelyStrategy(1)
					.build();
			store.putLogOptions("monitorlog", logOptions);
		}
		LogOptions statLog = store.getLogOptions("statlog");
		if(null==statLog){
			LogOptions logOptions = new LogOptions.Builder()
			.build();
			store.putLogOptions("statlog", logOptions);
		}
        // save is false because these configs were just read from the table, so they are applied
        // without being written back.
        updateLogOptions2(configStorage.queryConfigs(), false);
	}
	static void setMaxDataTraffic(int maxDataTraffic) {
		store.setMaxDataTraffic(maxDataTraffic);
	}
	static void setRetryPolicy(int sec, int retryCount) {
		store.setRetryPolicy(sec, retryCount);
	}
	static void putLogOptions(String logName, LogOptions logOptions) {
        store.putLogOptions(logName, logOptions);
	}
	/**
	 * 缓存未处理的配置条目
	 * @param key 配置类型，configId为空时作为缓存键
	 */
	private synchronized static void cacheEntries(String key, String configId, List<CommonProtos.Entry> entries) {
		// The outer key is the config type; the inner key is the config code, or the type when the
		// code is empty. Example: type "1" with code "abc" lands at entryCache["1"]["abc"], and a
		// later call with the same pair replaces that map instead of merging into it.
		Map<String, Map<String, String>> configId2Entries = entryCache.get(key);
		if (null == configId2Entries) {
			configId2Entries = new HashMap<String, Map<String,String>>();
			entryCache.put(key, configId2Entries);
		}
		if (!StringUtils.isEmpty(configId)) {
			key = configId;// 更新key
		}
		Map<String, String> cache = new HashMap<String, String>();
		// Duplicate entry keys keep the last value.
		for (int i = 0; i < entries.size(); i++) {
			CommonProtos.Entry entry = entries.get(i);
			cache.put(entry.key, entry.value);
		}
		configId2Entries.put(key, cache);
	}
	public static synchronized void updateLogOptions2(List<ActiveProtos.ParamConf> configs ,boolean save) {
        Logger2.debug("LogConfigurationController", "updateLogOptions()");
		// A null or empty list returns before the save step, so it never clears the stored table.
		if (null == configs || configs.isEmpty()) {
            Logger2.debug("LogConfigurationController", "updateLogOptions()，configs is null!");
			return;
		}
		for (ActiveProtos.ParamConf param : configs) {
			String type = param.type;
			String configId = param.code;
			List<CommonProtos.Entry> entries = Arrays.asList(param.ctrls);
			// Types other than "1" and "2" are skipped here but are still saved below.
			if ("1".equals(type)) {
				// 1.1 全局配置
				if ("log_global".equals(configId)) {
					Logger2.debug("LogConfigurationController", "processLogGlobalConfig()");

					for (int i = 0; i < entries.size(); i++) {
						CommonProtos.Entry entry = entries.get(i);
						store.updateConfig(entry.key, entry.value);
					}
					continue;
				}
				cacheEntries(type, configId, entries);
			} else if ("2".equals(type)) {
				// 1.2 控制码参数
                Logger2.debug("LogConfigurationController", "processControlCodeConfig(), controlCode is " + configId);
				// <key, value>, key为 switch、importance、timely

				int logSwitch = -1, importance = 0, timely = 0;
				for (int j = 0; j < entries.size(); j++) {
					CommonProtos.Entry entry = entries.get(j);
					try {
						String key = entry.key;
						// Values that do not parse as an int are skipped by the empty catch,
						// leaving that field at its starting value.
						int value = Integer.parseInt(entry.value);
						if ("switch".equals(key)) {
							logSwitch = value;
						} else if ("importance".equals(key)) {
							importance = value;
						} else if ("timely".equals(key)) {
							timely = value;
						}
					} catch (Exception e) {
					}
				}
				// Starts from the current options, creating defaults if none exist, but always
				// overwrites all three fields, so an absent key sets switch to -1 or the others to
				// 0. Example: ctrls switch="1", timely="x" gives switch 1, importance 0, timely 0.
				LogOptions controlCodeLog = getLogOptions(configId).newBuilder()
						.setLogSwitch(logSwitch)
						.setImportanceStrategy(importance)
						.setTimelyStrategy(timely)
						.build();
				store.putLogOptions(configId, controlCodeLog);

			}
		}
		if(save){
		    // Earlier stored configs are cleared before this whole list is inserted, types skipped
		    // above included.
		    configStorage.clearConfigs();
		    configStorage.insertConfigs(configs);
		}
	}
	public static int getMaxMemoryNum() {
		return store.getMaxMemoryNum();
	}
	public static LogOptions getLogOptions(String logName) {
		// A missing entry is created with builder defaults and stored, so repeat calls return the
		// same instance.
		LogOptions logOptions = store.getLogOptions(logName);
		if(null == logOptions){
			logOptions = new LogOptions.Builder().build();
			store.putLogOptions(logName, logOptions);
		}
		return logOptions;
	}
	public static int getMaxNum() {
		return store.getMaxNum();
	}
	
	public static int getMaxNumBuffer() {
		return store.getMaxNumBuffer();
	}
	public static int getTriggerUploadNum() {
		return store.getTriggerUploadNum();
	}
	public static long getUploadInterval() {
		return store.getUploadInterval();
	}
	public static long getUploadTimeout() {
		return store.getUploadTimeout();
	}
	public static long getShortUploadInterval() {
		return store.getShortUploadInterval();
	}
	public static int getMaxDataTraffic() {
		return store.getMaxDataTraffic();
	}
	public static long getFlushInterval() {
		return store.getFlushInterval();
	}
	public static long getSessionTimeout() {
		return store.getSessionTimeout();
	}
	public static long getMaxRetention() {
		return store.getMaxRetention();
	}
	public static long getTimingStorageInterval() {
		return store.getTimingStorageInterval();
	}
	public static int getUploadCapacity() {
		return store.getUploadCapacity();
	}
	public static long getMaxUploadInterval() {
		return store.getMaxUploadInterval();
	}
	public static double getStorageThreshold() {
		return store.getStorageThreshold();
	}
	public static long getLimitUploadInterval() {
		return store.getLimitUploadInterval();
	}
	/**
	 * Passes on the store's pair, which is null until setRetryPolicy has run.
	 */
	public static Pair<Long, Integer> getRetryPolicy() {
		return store.getRetryPolicy();
	}
	public static int getRetryCount() { return store.getRetryCount(); }
	public static long getMaxStorageAge() {
		return store.getMaxStorageAge();
	}
	public static long getIdleUploadInterval() {
		return store.getIdleUploadInterval();
	}
}
