package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.entity.InterfaceMonitorLog;

/**
 * End of one log request. result is null when the request could not be built and was not sent.
 */
public interface OnRequestEndListener {

	void onResponse(UploadResult result, InterfaceMonitorLog monitorLog);
}
