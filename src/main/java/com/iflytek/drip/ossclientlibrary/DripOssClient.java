/*
 * Sets up an upload client whose constructor configures logging, the upload manager and the shared
 * download manager from a DripOssConfig, then turns each call into one request object and starts
 * it. initUpload, cancelUpload and multipartUpload each copy values from their params object onto
 * a new request, add the record folder or timeout from the stored config, and call request().
 * multipartUpload returns its request so the caller can later pass it to stopMultipartUpload or
 * cancelUpload, which stops it before sending the cancel request. Monitor records reported by the
 * download manager are turned into interface monitor events for the stats logger.
 */
package com.iflytek.drip.ossclientlibrary;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrParams;
import com.iflytek.drip.filetransfersdk.logmonitor.MonitorListener;
import com.iflytek.drip.ossclientlibrary.operation.OssOperationNames;
import com.iflytek.drip.ossclientlibrary.request.upload.CancelMultipartUploadRequest;
import com.iflytek.drip.ossclientlibrary.request.upload.InitUploadRequest;
import com.iflytek.drip.ossclientlibrary.request.upload.MultipartUploadRequest;
import com.iflytek.drip.ossclientlibrary.request.upload.OssUploadManager;
import com.iflytek.drip.ossclientlibrary.requestParams.CancelMultipartUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.requestParams.InitUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.requestParams.MultipartUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;
import com.iflytek.statssdk.Logger;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;

import java.util.Map;
import java.util.UUID;

public class DripOssClient implements DripOssClientSDK {

    /**
     * Set once in the constructor; supplies the record folder and timeout to requests built later.
     */
    private DripOssConfig dripOssConfig;

    /**
     * The calls below go to static or singleton objects rather than to this instance, so their
     * settings are shared with anything else that uses them.
     */
    public DripOssClient(Context context, DripOssConfig config) {
        this.dripOssConfig = config;

        DNSLog.enableLog(config.isDebug());
        DNSLog.setLogTag(config.getLogTag());
        com.iflytek.statssdk.Logger.setDebugable(config.isDebug());
        // The overall task limit goes to the upload manager, while the per-business limit goes
        // into the download-manager params below.
        OssUploadManager.init(context, config.getMaxUploadTotalTaskNumber());

        // Network-change handling is turned off here; timeout, sleep time, debug flag,
        // per-business task limit and maximum file size come straight from the config.
        DownloadMgrParams downloadMgrParams = new DownloadMgrParams.Builder().appendTimeoutMs(config.getTimeOutMills()).appendNetworkChangedAfter(false)
                .appendSleepMilliSecond(config.getSleepTimeMills()).appendIsDebug(config.isDebug()).appMaxUploadTaskNumber(config.getMaxUploadTaskNumber())
                .appendMaxUploadFileSize(config.getMaxFileUploadSize())
                .appendMonitorListener(new MonitorListener() {
                    @Override
                    public void onMonitorLog(Map<String, String> logMap) {
                        try {
                            // Every record is tagged as an UploadPart call with a fresh random
                            // trace id; map values are copied as strings, and a missing or empty
                            // state is reported as "failure".
                            InterfaceMonitorLog monitorLog = new InterfaceMonitorLog();
                            //设置接口名称
                            monitorLog.mCmd = OssOperationNames.UPLOAD_PART;
                            //设置trace id
                            monitorLog.mTraceId = UUID.randomUUID().toString();
                            //设置上传的文件大小
                            monitorLog.mRequestSize = logMap.get("RequestSize");
                            //错误类型
                            monitorLog.mErrorType = logMap.get("etp");
                            //设置http url
                            monitorLog.mOriginalUrl = logMap.get("url");
                            //设置 原始IP
                            monitorLog.mOriginalIp = logMap.get("originalIp");
                            monitorLog.mContentType = logMap.get("contentType");
                            //设置错误码
                            monitorLog.mErrorCode = logMap.get("respCode");
                            //设置下载包大小
                            monitorLog.mResponseSize = logMap.get("responseSize");
                            //是否成功
                            monitorLog.mState = TextUtils.isEmpty(logMap.get("state")) ? "failure" : logMap.get("state");
                            //请求开始、结束时间(ms)
                            if (!TextUtils.isEmpty(logMap.get("startRequest"))) {
                                // Timestamps are parsed only when present, so an absent key leaves
                                // that field as InterfaceMonitorLog sets it.
                                monitorLog.mStartRequest = Long.parseLong(logMap.get("startRequest"));
                            }
                            if (!TextUtils.isEmpty(logMap.get("endRequest"))) {
                                monitorLog.mEndRequest = Long.parseLong(logMap.get("endRequest"));
                            }
                            //响应首包、尾包时间(ms)
                            if (!TextUtils.isEmpty(logMap.get("startResponse"))) {
                                monitorLog.mStartResponse = Long.parseLong(logMap.get("startResponse"));
                            }
                            if (!TextUtils.isEmpty(logMap.get("endResponse"))) {
                                monitorLog.mEndResponse = Long.parseLong(logMap.get("endResponse"));
                            }
                            // DNS and connect end times are built from durations: with
                            // startRequest 1000, dnst 30 and cnnt 50, mDnsEndTime becomes 1030 and
                            // mConnEndTime 1030 + 50 = 1080.
                            if (!TextUtils.isEmpty(logMap.get("startRequest")) && !TextUtils.isEmpty(logMap.get("dnst"))) {
                                monitorLog.mDnsEndTime = Long.parseLong(logMap.get("startRequest")) + Long.parseLong(logMap.get("dnst"));
                            }
                            // This adds to whatever mDnsEndTime already holds, so when
                            // startRequest or dnst is missing the connect end time is not based on
                            // the request start.
                            if (!TextUtils.isEmpty(logMap.get("cnnt"))) {
                                monitorLog.mConnEndTime = monitorLog.mDnsEndTime + Long.parseLong(logMap.get("cnnt"));
                            }
                            // Sent only after every field is filled, so any parse failure above
                            // skips the event entirely.
                            Logger.onEvent("monitorlog", "monitorlog", "minterface", monitorLog.toMap());
                        } catch (Exception e) {
                            // A non-numeric time value makes Long.parseLong throw
                            // NumberFormatException, which lands here and is only logged.
                            DNSLog.logE(e);
                        }
                    }
                }).build();
        // Initialises the shared download manager with the built params, including the monitor
        // listener above.
        DownloadMgrCreator.instance().init(downloadMgrParams);
    }

    @Override
    public void cancelUpload(CancelMultipartUploadRequestParams params, MultipartUploadRequest multipartUploadRequest) {
        // The running upload is stopped before the cancel request is built; a null request is
        // tolerated by stopMultipartUpload.
        stopMultipartUpload(multipartUploadRequest);
        CancelMultipartUploadRequest cancelMultipartUploadRequest = new CancelMultipartUploadRequest(params.getUploadId(), params.getFilePath(),
                params.getSignatureParams(), params.getServerUrl());
        cancelMultipartUploadRequest.setRequestResultListener(params.getRequestResultListener());
        // Like multipartUpload, the cancel request gets the config's record folder.
        cancelMultipartUploadRequest.setRecordPath(dripOssConfig.getRecordPath());
        cancelMultipartUploadRequest.setTimeOut(getConfigTimeout());
        cancelMultipartUploadRequest.request();
    }

    /**
     * Applied to the init and cancel requests.
     */
    public int getConfigTimeout() {
        return dripOssConfig.getTimeOutMills();
    }

    @Override
    public void initUpload(InitUploadRequestParams params) {
        InitUploadRequest initUploadRequest;
        // A non-empty notify URL selects the three-argument constructor; a null or empty one
        // selects the constructor without it.
        if (!TextUtils.isEmpty(params.getNotifyUrl())) {
            initUploadRequest = new InitUploadRequest(params.getSignatureParams(), params.getServerUrl(), params.getNotifyUrl());
        } else {
            initUploadRequest = new InitUploadRequest(params.getSignatureParams(), params.getServerUrl());
        }
        initUploadRequest.setRequestResultListener(params.getRequestResultListener());
        initUploadRequest.setTimeOut(getConfigTimeout());
        initUploadRequest.request();
    }

    @Override
    public MultipartUploadRequest multipartUpload(MultipartUploadRequestParams params) {
        MultipartUploadRequest multipartUploadRequest;
        // A non-empty upload id selects the constructor that takes it; otherwise the request is
        // built from file path, signature params, server URL and client alone.
        if (!TextUtils.isEmpty(params.getUploadId())) {
            multipartUploadRequest = new MultipartUploadRequest(params.getUploadId(), params.getFilePath(), params.getSignatureParams(), params.getServerUrl(),
                    params.getDripOssClientSDK());
        } else {
            multipartUploadRequest = new MultipartUploadRequest(params.getFilePath(), params.getSignatureParams(), params.getServerUrl(),
                    params.getDripOssClientSDK());
        }
        multipartUploadRequest.setUploadTaskListener(params.getUploadTaskListener());
        multipartUploadRequest.setRequestResultListener(params.getRequestResultListener());
        multipartUploadRequest.setRecordPath(dripOssConfig.getRecordPath());
        // The request is started before it is returned, so the caller receives an already started
        // object to keep for stopMultipartUpload or cancelUpload.
        multipartUploadRequest.request();
        return multipartUploadRequest;
    }

    @Override
    public void stopMultipartUpload(MultipartUploadRequest multipartUploadRequest) {
        // Null is ignored, so cancelUpload can be called when no upload is running.
        if (multipartUploadRequest != null) {
            multipartUploadRequest.stop();
        }
    }
}
