/*
 * Turns a map of log type to JSON strings into one JSON document and starts an upload through
 * RequestHelper, passing the total log count and whether the subclass is a realtime interface.
 * Subclasses choose realtime or not through isRealtime and may override uploadLog entirely.
 */
package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.env.RequestHelper;
import com.iflytek.statssdk.interfaces.ILogUploadInterface;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传接口的基础实现
 */
public abstract class BaseLogUploadImpl implements ILogUploadInterface {

	private static final String TAG = "BaseLogUploadImpl";

	/**
	 * 是否为实时接口
	 * 
	 * @return
	 */
	protected abstract boolean isRealtime();

	/**
	 * 计算日志条数
	 * 
	 * @param data
	 * @return
	 */
	protected static int countLogs(Map<String, List<String>> data) {

		// Null lists add nothing; null strings inside a list are still counted, while buildJsonLog
		// skips them.
		int count = 0;

		if (data != null && !data.isEmpty()) {

			for (List<String> entryValue : data.values()) {

				if (entryValue != null) {

					count = count + entryValue.size();

				}

			}

		}

		return count;

	}

	/**
	 * 构建json日志
	 * 
	 * @param data
	 * @return
	 */
	private static String buildJsonLog(Map<String, List<String>> data) {

		String result = null;

		if (data != null && !data.isEmpty()) {

			// Any string that is not valid JSON aborts the whole build and leaves result null, so
			// uploadLog starts nothing.
			try {

				// Each map key becomes a field holding an array of the parsed strings, e.g.
				// {"stats":["{\"a\":1}"]} becomes {"stats":[{"a":1}]}.
				JSONObject object = new JSONObject();

				StringBuilder logTypeBuilder = null;

				Set<Entry<String, List<String>>> entrySet = data.entrySet();

				for (Entry<String, List<String>> entry : entrySet) {

					String key = entry.getKey();

					List<String> entryValue = entry.getValue();

					JSONArray array = new JSONArray();

					for (String log : entryValue) {

						if (log != null) {

							array.put(new JSONObject(log));

						}

					}

					object.put(key, array);

					// Type names are collected only when trace logging is on; otherwise the debug
					// line below prints null.
					if (Logger2.getTraceEnabled()) {

						if (logTypeBuilder == null) {

							logTypeBuilder = new StringBuilder();

						} else {

							logTypeBuilder.append(",");

						}

						logTypeBuilder.append(key);

					}

				}

				result = object.toString();

				Logger2.debug(TAG, "uploadLog, text log type is "
						+ logTypeBuilder);

				Logger2.debug(TAG, "uploadLog, text log is " + result);

			} catch (JSONException e) {

			}

		} else {

			Logger2.debug(TAG, "uploadLog(), uploadLogData is empty!");

		}

		return result;

	}

	/**
	 * 上传日志
	 * 
	 * @param trigger
	 * @param data
	 * @param listener
	 * @return
	 */
	@Override
	public boolean uploadLog(int trigger, Map<String, List<String>> data,
			OnRequestEndListener listener) {

		boolean isBegin = false;

		if (data != null && !data.isEmpty()) {

			String log = buildJsonLog(data);

			// A null or empty document means nothing is sent and false is returned.
			if (!StringUtils.isEmpty(log)) {

				int count = countLogs(data);

				RequestHelper requestHelper = new RequestHelper(listener);

				isBegin = requestHelper.uploadLog(trigger, count, log,
						isRealtime());

			}

		}

		return isBegin;

	}

}
