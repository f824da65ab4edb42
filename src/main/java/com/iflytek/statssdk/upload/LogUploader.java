/*
 * Takes a batch of log entities, groups them by event type, formats each group into JSON strings
 * according to its configured storage type, and hands the map to the injected upload interface
 * with itself as the response listener. When the upload starts, it returns an UploadPlan recording
 * which logs the upload covered, by id or by latest time per storage type; otherwise it returns
 * null. Responses come back through onResponse, which forwards success and the monitor log to the
 * callback.
 */
package com.iflytek.statssdk.upload;

import android.text.TextUtils;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.date.DateFormatter;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.StatsLogEntity;
import com.iflytek.statssdk.interfaces.ILogUploadInterface;
import com.iflytek.statssdk.interfaces.StatsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志管理器，提供相关日志操作，如统计日志，自有日志
 * 
 */
public final class LogUploader implements OnRequestEndListener {

	/**
	 * 日志接口调用实现类接口
	 */
	private ILogUploadInterface uploader;

	/**
	 * SDK日志接口
	 */
	private StatsCallback callback;

	/**
	 * 
	 * @param uploader
	 * @param callback
	 */
	public LogUploader(ILogUploadInterface uploader, StatsCallback callback) {

		this.uploader = uploader;

		this.callback = callback;

	}

	/**
	 * 生成上传计划
	 * 
	 * @param logs
	 * @return
	 */
	private static UploadPlan buildUploadPlan(Map<String, List<LogEntity>> logs) {

		UploadPlan plan = new UploadPlan();

		for (Entry<String, List<LogEntity>> entry : logs.entrySet()) {

			List<LogEntity> configLogs = entry.getValue();

			if (configLogs != null && !configLogs.isEmpty()) {

				int storage = LogConfigController
						.getStructure(entry.getKey()).getStorageType();

				// Storage type 2 is the one formatLogs sends through formatDailyStats; hasStats
				// marks that such logs were in the batch.
				if (2 == storage) {

					plan.hasStats = true;

				}

				for (LogEntity log : configLogs) {

					// 重要性策略为3的日志按时间记录，其余按id记录
					if (3 != LogConfigController
							.getLogOptions(log.getControlCode())
							.getImportanceStrategy()) {

						if (!plan.logIds.containsKey(storage)) {

							plan.logIds.put(storage, new ArrayList<Integer>());

						}

						plan.logIds.get(storage).add(log.id);

					} else {

						// For example, strategy 3 logs with times 100 then 250 in storage 1 leave
						// latestTimes {1: 250}; deadline starts at 0, so a time of 0 or less is
						// never recorded.
						long deadline = 0;

						if (plan.latestTimes.containsKey(storage)) {

							deadline = plan.latestTimes.get(storage);

						}

						if (log.time > deadline) {

							deadline = log.time;

							plan.latestTimes.put(storage, deadline);

						}

					}

				}

			}

		}

		return plan;

	}

	/**
	 * 转换成相应格式的日志
	 * 
	 * @param log
	 * @return
	 */
	private static String toJsonLog(LogEntity log) {

		// 是否保留原log
		if (LogConfigController.getStructure(log.eventType)
				.isKeepLogAsItIs()) {

			return log.logData;

		}

		// Otherwise a new object is built: opcode from eventName, each logData field copied as a
		// string (optString turns {"n":3} into "n":"3"), and starttime and endtime both set to the
		// log time.
		JSONObject object = new JSONObject();

		try {

			if (!TextUtils.isEmpty(log.eventName)) {

				object.put("opcode", log.eventName);

			}

			if (!TextUtils.isEmpty(log.logData)) {

				// If logData is not valid JSON the exception skips the remaining steps, so only
				// opcode is returned, without times.
				JSONObject logData = new JSONObject(log.logData);

				Iterator<String> iterator = logData.keys();

				while (iterator.hasNext()) {

					String key = iterator.next();

					object.put(key, logData.optString(key));

				}

			}

			object.put(
					"starttime",
					DateFormatter.format(
							"yyyy-MM-dd HH:mm:ss.SSS",
							log.time));

			object.put(
					"endtime",
					DateFormatter.format(
							"yyyy-MM-dd HH:mm:ss.SSS",
							log.time));

		} catch (JSONException e) {

		}

		return object.toString();

	}

	/**
	 * 日志数据统一处理
	 * 
	 * @param tag
	 * @param logs
	 * @return
	 */
	private static List<String> formatLogs(String tag, List<LogEntity> logs) {

		List<String> list = null;

		if (logs != null && !logs.isEmpty()) {

			// Storage types 2 and 5 replace this list with their own result; any other type maps
			// each log one to one through toJsonLog.
			list = new ArrayList<String>();

			int storageType = LogConfigController
					.getOrCreateStructure(tag, false).getStorageType();

			if (2 == storageType) {

				list = formatDailyStats(logs);

			} else if (5 == storageType) {

				list = formatMonitorLogs(logs);

			} else {

				for (LogEntity logEntity : logs) {

					list.add(toJsonLog(logEntity));

				}

			}

		}

		return list;

	}

	/**
	 * 特殊日志格式处理
	 * 
	 * @param logs
	 * @return
	 */
	private static List<String> formatMonitorLogs(List<LogEntity> logs) {

		List<String> list = new ArrayList<String>();

		JSONArray interfaceLogArray = new JSONArray();

		JSONArray voiceLogArray = new JSONArray();

		long now = System.currentTimeMillis();

		// Only minterface and mvoice logs are kept, each parsed on its own, so a log with invalid
		// JSON is dropped without losing the others.
		for (LogEntity log : logs) {

			String tag = log.eventName;

			try {

				if (log.logData == null) {

					continue;

				}

				if (TextUtils.equals(tag, "minterface")) {

					// minterface logs more than 24 hours from now in either direction are dropped;
					// mvoice allows 3 days (259,200,000 ms).
					if (Math.abs(now - log.time) > 24 * 60 * 60 * 1000) {

						continue;

					}

					interfaceLogArray.put(new JSONObject(log.logData));

				} else if (TextUtils.equals(tag, "mvoice")) {

					if (Math.abs(now - log.time) > 3 * 24 * 60 * 60 * 1000) {

						continue;

					}

					voiceLogArray.put(new JSONObject(log.logData));

				}

			} catch (JSONException e) {

			}

		}

		JSONObject object = new JSONObject();

		try {

			if (interfaceLogArray.length() > 0) {

				object.put("minterface", interfaceLogArray);

			}

			if (voiceLogArray.length() > 0) {

				object.put("mvoice", voiceLogArray);

			}

		} catch (JSONException e) {

		}

		// All kept logs go out as a single string such as {"minterface":[...],"mvoice":[...]}; if
		// none survive, the list is empty.
		if (object.length() > 0) {

			list.add(object.toString());

		}

		return list;

	}

	/**
	 * 按日期格式化统计日志
	 * 
	 * @param logs
	 * @return
	 */
	private static List<String> formatDailyStats(List<LogEntity> logs) {

		Map<String, List<LogEntity>> rspData = new HashMap<String, List<LogEntity>>();

		String key;

		// Groups logs by the calendar day of their time; the HashMap gives the days in no fixed
		// order.
		for (int i = 0; i < logs.size(); i++) {

			LogEntity logEntity = logs.get(i);

			key = DateFormatter.format("yyyy-MM-dd",
					logEntity.time);

			List<LogEntity> cache = rspData.get(key);

			if (cache == null) {

				cache = new ArrayList<LogEntity>();

			}

			cache.add(logEntity);

			rspData.put(key, cache);

		}

		String date, version, df;

		List<String> result = new ArrayList<String>();

		Set<Entry<String, List<LogEntity>>> set = rspData.entrySet();

		for (Entry<String, List<LogEntity>> entry : set) {

			JSONObject uploadObject = new JSONObject();

			try {

				List<LogEntity> entryValue = entry.getValue();

				date = null;
				version = null;
				df = null;

				for (LogEntity log : entryValue) {

					if (version == null) {

						// The cast requires every log here to be a StatsLogEntity; version and df
						// come from the first log of the day where they are non-null.
						version = ((StatsLogEntity) log).version;

					}

					if (df == null) {

						df = ((StatsLogEntity) log).channel;

					}

					// Counts of the same event name on the same day are added up.
					uploadObject.put(log.eventName, uploadObject.optInt(log.eventName) + log.count);

				}

				// A day with "open" counts 2 and 3 yields
				// {"open":5,"date":...,"version":...,"df":...}.
				date = entry.getKey();

				uploadObject.put("date", date);
				uploadObject.put("version", version);
				uploadObject.put("df", df);

			} catch (JSONException e) {

				// A JSON error drops only that day's object; the other days are still returned.
				uploadObject = null;

			}

			if (uploadObject != null) {

				result.add(uploadObject.toString());

			}

		}

		return result;

	}

	/**
	 * 格式化日志集合
	 * 
	 * @param logs
	 * @return
	 */
	private static Map<String, List<String>> formatLogsByType(
			Map<String, List<LogEntity>> logs) {

		Map<String, List<String>> result = new HashMap<String, List<String>>();

		for (String tag : logs.keySet()) {

			List<String> list = formatLogs(tag, logs.get(tag));

			// Types whose formatting yields null or nothing are left out of the map sent to the
			// uploader.
			if (list != null && !list.isEmpty()) {

				List<String> cache = result.get(tag);

				if (cache == null) {

					result.put(tag, list);

				} else {

					cache.addAll(list);

				}

			}

		}

		return result;

	}

	/**
	 * 上传日志
	 * 
	 * @return
	 */
	public final UploadPlan uploadLogs(int trigger, List<LogEntity> logList) {

		Map<String, List<LogEntity>> logMap = new HashMap<String, List<LogEntity>>();

		// Null entries are skipped; the grouping key is the event type, which formatLogs and
		// buildUploadPlan both look up in LogConfigController.
		for (LogEntity log : logList) {

			if (log != null) {

				List<LogEntity> cache = logMap.get(log.eventType);

				if (cache == null) {

					cache = new ArrayList<LogEntity>();

					logMap.put(log.eventType, cache);

				}

				cache.add(log);

			}

		}

		Map<String, List<String>> map = formatLogsByType(logMap);

		UploadPlan result;

		// The plan is built only after the uploader reports the request started; false makes this
		// method return null.
		boolean isUpload = uploader.uploadLog(trigger, map, this);

		if (isUpload) {

			result = buildUploadPlan(logMap);

		} else {

			result = null;

		}

		return result;

	}

	/**
	 * 上传结果
	 * 
	 * @param result
	 */
	@Override
	public final void onResponse(UploadResult result, InterfaceMonitorLog log) {

		// A null result skips the success callback, but the monitor log is forwarded either way.
		if (result != null) {

			Logger2.debug("LogUpload",
					"onResponse(), isUploadSuccess is " + result.isSuccess());

			callback.onUploadEnd2(result.isSuccess());

		}

		callback.onMonitorLog(log);

	}

}
