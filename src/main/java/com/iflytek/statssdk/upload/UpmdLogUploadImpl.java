/*
 * Overrides the base upload to send only the first string of the "monitorlog" entry through
 * RequestHelper.uploadMonitorLog, returning false when that entry is missing or empty.
 */
package com.iflytek.statssdk.upload;

import android.text.TextUtils;

import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.env.RequestHelper;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 只上传 monitorlog 类型的第一条日志
 */
public final class UpmdLogUploadImpl extends BaseLogUploadImpl {

	@Override
	protected final boolean isRealtime() {

		return false;

	}

	@Override
	public final boolean uploadLog(int trigger, Map<String, List<String>> data,
			OnRequestEndListener listener) {

		String log = null;

		Set<Entry<String, List<String>>> set = data.entrySet();

		for (Entry<String, List<String>> dataEntry : set) {

			if (TextUtils.equals(dataEntry.getKey(), "monitorlog")) {

				List<String> logs = dataEntry.getValue();

				if (logs != null && !logs.isEmpty()) {

					log = logs.get(0);

				}

				break;

			}

		}

		if (StringUtils.isEmpty(log)) {

			return false;

		}

		Logger2.debug("UpmdInterfaceImpl", "upmd, log is " + log);

		// The count passed covers every entry in data, not just the one string sent.
		return new RequestHelper(listener).uploadMonitorLog(trigger, countLogs(data), log);

	}

}
