/*
 * Builds the SDK's protobuf requests (log upload, monitor-log upload, activation and anonymous
 * login), sends them, and turns each reply into an UploadResult for the listener. Each public
 * upload method checks appId and channel, builds a CommonRequest header, wraps it in the command's
 * message, and creates a RequestContext whose InterfaceMonitorLog shares the header's trace id. It
 * then calls sendRequest, which serializes, gzips and encrypts the message. The context calls back
 * through the RequestMonitor methods, which stamp timings into that monitor log, and then through
 * onResponse2 or onErrorResponse2, which report to the listener. sendRequest stores the timestamp
 * on the context, and doResult needs it later to decrypt the reply.
 */
package com.iflytek.statssdk.env;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos.ActiveRequest;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos.ActiveResponse;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin.AnonLoginRequest;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin.AnonLoginResponse;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin.UserInfo;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonRequest;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonResponse;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos.Entry;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos.MimePart;
import com.iflytek.statssdk.entity.pb.nano.UplogProtos.UplogRequest;
import com.iflytek.statssdk.entity.pb.nano.UplogProtos.UplogResponse;
import com.iflytek.statssdk.entity.pb.nano.UpmdProtos.UpmdRequest;
import com.iflytek.statssdk.entity.pb.nano.UpmdProtos.UpmdResponse;
import com.iflytek.statssdk.env.proxy.ConfigLoader;
import com.iflytek.statssdk.env.proxy.RequestContext;
import com.iflytek.statssdk.env.proxy.RequestMonitor;
import com.iflytek.statssdk.control.UidManager;
import com.iflytek.statssdk.upload.OnRequestEndListener;
import com.iflytek.statssdk.upload.UploadResult;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.PbMessagePrinter;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.util.crypto.CipherUtil;
import com.iflytek.statssdk.util.date.DateFormatter;
import com.iflytek.statssdk.device.DeviceIdentity;
import com.iflytek.statssdk.io.GzipUtil;
import com.iflytek.translatorapp.config.HostSetting;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;

/**
 * 日志上传调用类<br>
 * 用于上传计数统计、统计日志、匿名登陆等请求
 * 
 */
public final class RequestHelper implements RequestMonitor {

    /**
     * The listener may be null; the response callbacks then skip reporting. ConfigLoader.load()
     * runs again for every instance created.
     */
    public RequestHelper(OnRequestEndListener listener) {
        mListener = listener;
        ConfigLoader.load();
    }

    /**
     * The monitor log records the action name that ServerConfig maps from the command, not the raw
     * command string. The trace id comes back from the context, which receives the header's trace
     * id from the callers.
     */
    private RequestContext newContext(String cmd, String traceId) {
        RequestContext context = new RequestContext(cmd, traceId, this);
        InterfaceMonitorLog monitorLog = new InterfaceMonitorLog();
        monitorLog.mCmd = ServerConfig.getActionName(cmd);
        monitorLog.mTraceId = context.getTraceId();
        context.setMonitorLog(monitorLog);
        return context;
    }

    /**
     * 发送请求
     * 
     * @param url 请求的URL
     * @param context 请求上下文
     * @param request 请求内容
     */
    private void sendRequest(String url, RequestContext context, MessageNano request) {
        // log data
        logRequest(true, context.getCmd(), context.getTraceId(), request);

        // serialize data
        String dateFormat = "yyyyMMddHHmmssSSS";
        dateFormat = TextUtils.isEmpty(dateFormat) ? "yyyy-MM-dd HH:mm:ss" : dateFormat;
        // The 17-digit yyyyMMddHHmmssSSS timestamp goes into the query string as t. It is also the
        // first part of the encryption key, so it is stored on the context for doResult to rebuild
        // the key.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, DateFormatter.getLocale());
        String timestamp = format.format(System.currentTimeMillis());
        context.setTimestamp(timestamp);
        // For example, command 1002 produces HostSetting.url(url) + "?v=3.1&c=1002&t=" +
        // timestamp.
        url = HostSetting.url(url) + "?v=3.1" + "&c=" + context.getCmd() + "&t=" + timestamp;
        byte[] data = null;
        // Any Throwable from serialization leaves data null, and the check below turns that into a
        // local error.
        try {
            data = MessageNano.toByteArray(request);
        } catch (Throwable t) {
            // ignore
        }
        // On this path nothing is sent, and the listener receives a null UploadResult through
        // reportLocalError.
        if (null == data) {
            Logger2.debug(TAG, "sendRequest | serialize Data error ");
            reportLocalError(context, "serialize Data error");
            return;
        }

        // gzip data
        byte[] gzipData = GzipUtil.compress(data);
        // Once gzip succeeds, the body is encrypted with the timestamp string followed by the gzip
        // length in decimal as the key. For example, a 512-byte gzip body appends "512". doResult
        // builds the reply key the same way, using the reply's length.
        if (null == gzipData) {
            Logger2.debug(TAG, "sendRequest | gzip Data error ");
            reportLocalError(context, "gzip Data error");
            return;
        }

        // start send
        context.send(url, CipherUtil.crypt(gzipData, (timestamp + gzipData.length).getBytes()));
    }

    /**
     * Called when sending starts; it records the request size, network type and carrier next to
     * the start time.
     */
    @Override
    public final void onRequestStart(RequestContext context) {
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        monitorLog.mRequestSize = String.valueOf(context.getRequestSize());
        monitorLog.mApn = AppEnvironment2.getInstance().getNetworkType();
        monitorLog.mNetStrength = AppEnvironment2.getInstance().getCarrier();
        monitorLog.mStartRequest = System.currentTimeMillis();
    }

    @Override
    public final void onDnsEnd(RequestContext context) {
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        // Only the first DNS end time is kept; later calls for the same context leave it
        // unchanged.
        if (0L == monitorLog.mDnsEndTime) {
            monitorLog.mDnsEndTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onConnectEnd(RequestContext context) {
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        // Unlike the DNS time, this is overwritten on every call, so the last connect time wins.
        monitorLog.mConnEndTime = System.currentTimeMillis();
    }

    @Override
    public final void onRequestEnd(RequestContext context, String contentType) {
        // Copies the original and redirect URL and IP from the context, so the monitor log shows
        // where the request actually went.
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        monitorLog.mEndRequest = System.currentTimeMillis();
        monitorLog.mOriginalUrl = context.getOriginalUrl();
        monitorLog.mOriginalIp = context.getOriginalIp();
        monitorLog.mRedirectUrl = context.getRedirectUrl();
        monitorLog.mRedirectIp = context.getRedirectIp();
        monitorLog.mContentType = contentType;
    }

    @Override
    public final void onResponseStart(RequestContext context) {
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        monitorLog.mStartResponse = System.currentTimeMillis();
    }

    @Override
    public final void onResponse2(RequestContext context, byte[] data) {
        // Without a listener, the method returns before recording the end time, so the monitor log
        // is left unfinished.
        if (null == mListener) {
            Logger2.info(TAG, "onResponse(), listener is null!");
            return;
        }
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        monitorLog.mEndResponse = System.currentTimeMillis();
        CommonResponse response = null;
        String message = null;
        Object obj = null;
        // An empty body counts as a failure with code 801710 and type 3. The response stays null,
        // so buildResult produces an unsuccessful result.
        if (null == data || 0 == data.length) {
            // 返回数据为空
            Logger2.debug(TAG, " onResult | result is empty");
            monitorLog.mState = "failure";
            monitorLog.mErrorCode = "801710";
            monitorLog.mErrorDetails = "Result data is empty";
            monitorLog.mErrorType = "3";
        } else {
            // The state is set to success first. doResult or the parse catch below overwrite it
            // with failure details when decryption, decompression or parsing fails.
            monitorLog.mState = "success";
            monitorLog.mErrorCode = "000000";
            monitorLog.mErrorType = "0";
            monitorLog.mResponseSize = String.valueOf(data.length);

            // A null result from doResult leaves the response null, and doResult has already
            // written the failure fields.
            byte[] result = doResult(context, data);
            if (null != result) {
                try {
                    // The reply type is chosen by the command string. A command other than these
                    // four leaves the response null, so the listener gets a failed result while
                    // the monitor log still says success.
                    if ("1017".equals(context.getCmd())) {
                        AnonLogin.AnonLoginResponse ppm = AnonLoginResponse.parseFrom(result);
                        if (null == ppm) {
                            throw new Exception("parse pb error");
                        }
                        logRequest(false, context.getCmd(), context.getTraceId(), ppm);

                        // For anonymous login, the returned UserInfo becomes the result data; it
                        // may be null when the server sent none.
                        obj = ppm.userInfo;
                        if (null == obj) {
                            Logger2.info(TAG, "anonLogin.onResponse(), no userInfo!");
                        } else {
                            Logger2.info(TAG,
                                    "anonLogin.onResponse(), uid is " + ((UserInfo) obj).uid);
                        }
                        response = ppm.base;
                    } else if ("1018".equals(context.getCmd())) {
                        ActiveResponse ppm = ActiveResponse.parseFrom(result);
                        logRequest(false, context.getCmd(), context.getTraceId(), ppm);
                        if (null == ppm) {
                            throw new Exception("parse pb error");
                        }

                        response = ppm.base;
                        // For activation, the server time becomes the result message and the
                        // returned config becomes the result data.
                        message = ppm.serverTime;
                        obj = ppm.config;
                    } else if ("1002".equals(context.getCmd())) {
                        UplogResponse ppm = UplogResponse.parseFrom(result);
                        logRequest(false, context.getCmd(), context.getTraceId(), ppm);
                        if (null == ppm) {
                            throw new Exception("parse pb error");
                        }

                        response = ppm.base;
                    } else if ("9003".equals(context.getCmd())) {
                        UpmdResponse ppm = UpmdResponse.parseFrom(result);
                        logRequest(false, context.getCmd(), context.getTraceId(), ppm);
                        if (null == ppm) {
                            throw new Exception("parse pb error");
                        }

                        response = ppm.base;
                    }
                } catch (Exception e) {
                    // The failure records the bytes as received (still encrypted), turned into a
                    // String with the platform default charset.
                    Logger2.info(TAG, "onResponse(), ProtocolBuffer Parse Error!");
                    monitorLog.mState = "failure";
                    monitorLog.mErrorCode = "801710";
                    monitorLog.mErrorDetails = "Result ProtocolBuffer Parse Error";
                    monitorLog.mErrorType = "3";
                    monitorLog.mResponseData = new String(data);
                }
            }
        }

        // Data and message are attached even when the response is null, so a parse failure after
        // obj was set could still carry partial data.
        UploadResult sdkResult = buildResult(context.getCmd(), response);
        sdkResult.setData(obj);
        sdkResult.setMessage(message);
        mListener.onResponse(sdkResult, monitorLog);
    }

    /**
     * 错误回调，带错误码 errorCode
     * 
     * @param context 请求上下文
     * @param errorCode 错误码
     * @param errorType 错误类型
     * @param errorMsg 错误描述
     */
    @Override
    public final void onErrorResponse2(RequestContext context, int errorCode, int errorType,
            String errorMsg) {
        // Network or server errors arrive here with their own code and type. These are copied as
        // they are, and the listener gets a failed result with no uid or phone number.
        Logger2.debug(TAG,
                "onErrorResponse(), errorCode is " + errorCode + ", errorMsg is " + errorMsg);
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        monitorLog.mEndResponse = System.currentTimeMillis();
        monitorLog.mState = "failure";
        monitorLog.mErrorCode = String.valueOf(errorCode);
        monitorLog.mErrorType = String.valueOf(errorType);
        monitorLog.mErrorDetails = errorMsg;
        monitorLog.mOriginalUrl = context.getOriginalUrl();
        monitorLog.mOriginalIp = context.getOriginalIp();
        monitorLog.mRedirectUrl = context.getRedirectUrl();
        monitorLog.mRedirectIp = context.getRedirectIp();
        if (null != mListener) {
            mListener.onResponse(new UploadResult(false, null, null), monitorLog);
        }
    }

    /**
     * 上报本地错误
     */
    private void reportLocalError(RequestContext context, String errDetails) {
        // Local failures before sending always use code 801706 and type 3. The listener is handed
        // a null UploadResult, so it has to accept null here.
        InterfaceMonitorLog monitorLog = context.getMonitorLog();
        monitorLog.mErrorCode = "801706";
        monitorLog.mErrorType = "3";
        monitorLog.mErrorDetails = errDetails;
        if (null != mListener) {
            mListener.onResponse(null, monitorLog);
        }
    }

    /**
     * 解压，解密返回数据
     */
    private byte[] doResult(RequestContext context, byte[] result) {
        // Undoes sendRequest in reverse order: it decrypts first, then gunzips.
        InterfaceMonitorLog monitorLog = context.getMonitorLog();

        // 解密
        String key = context.getTimestamp();
        Logger2.debug(TAG, "result");
        String errDetails;
        // The key is the timestamp stored by sendRequest followed by the encrypted reply's length.
        // For example, a 300-byte reply uses timestamp + "300". CipherUtil.crypt serves both
        // directions.
        byte[] gizpReturn =
                CipherUtil.crypt(result, (key + result.length).getBytes());
        // A null from decryption is recorded as failure 801710, with the raw bytes kept for
        // diagnosis.
        if (null == gizpReturn) {
            Logger2.debug(TAG, " onResult | encrypt Data error");
            errDetails = "Result encrypt Error";
            monitorLog.mState = "failure";
            monitorLog.mErrorCode = "801710";
            monitorLog.mErrorType = "3";
            monitorLog.mErrorDetails = errDetails;
            monitorLog.mResponseData = new String(result);
            return null;
        } else {
            Logger2.debug(TAG, "onResult gizpReturn data len = " + gizpReturn.length);
        }

        // 解压
        byte[] trueReturn = GzipUtil.decompress(gizpReturn);
        if (null == trueReturn) {
            Logger2.debug(TAG, " onResult | unGZip Data error");
            errDetails = "Result unGZip Errorr";
            monitorLog.mState = "failure";
            monitorLog.mErrorCode = "801710";
            monitorLog.mErrorDetails = errDetails;
            monitorLog.mErrorType = "3";
            monitorLog.mResponseData = new String(result);
            return null;
        } else {
            Logger2.debug(TAG, "onResult trueReturn data len = " + trueReturn.length);
        }

        return trueReturn;
    }

    // --------------------------公开接口--------------------------

    /**
     * 上传日志
     */
    public final boolean uploadLog(int trigger, int count, String logFile, boolean isRtt) {
        // Returns false without sending when appId or channel is missing or logFile is null. A
        // true return only means the request was handed to the context, not that the server
        // accepted it.
        if (isConfigMissing()) {
            return false;
        }

        // 上传日志
        UidManager.getInstance().hasUid();
        CommonRequest base = buildCommonRequest();
        boolean hasData = (null != logFile);

        if (!hasData) {
            Logger2.info(TAG, "uploadLog cancel | has no log!");
            return false;
        }
        base.mimes = new MimePart[1];
        MimePart data = new MimePart();
        data.contentType = "application/json";
        // The content length is the UTF-8 byte count, not the character count. For example,
        // "héllo" gives "6".
        data.data = encodeUtf8(logFile);
        data.contentLength = null == data.data ? "0" : (data.data.length + "");
        base.mimes[0] = data;
        UplogRequest ppm = new UplogRequest();
        ppm.base = base;
        // isRtt picks which ServerConfig URL variant is used for command 1002.
        String url = ServerConfig.getServerUrl("1002", isRtt);
        RequestContext context = newContext("1002", base.traceId);
        // The trigger and log count travel only in the monitor log; the request body does not
        // carry them.
        context.getMonitorLog().mTrigger = String.valueOf(trigger);
        context.getMonitorLog().mLogCnt = String.valueOf(count);
        sendRequest(url, context, ppm);
        Logger2.info(TAG, "uploadLog | send request");
        return true;
    }

    /**
     * Unlike uploadLog, a null data string is still sent, as a part with null data and content
     * length "0".
     */
    public final boolean uploadMonitorLog(int trigger, int count, String data) {
        if (isConfigMissing()) {
            return false;
        }

        // 上传日志
        UidManager.getInstance().hasUid();
        CommonRequest base = buildCommonRequest();
        MimePart streamData = new MimePart();
        streamData.contentType = "application/json";
        streamData.data = encodeUtf8(data);
        streamData.contentLength =
                null == streamData.data ? "0" : (streamData.data.length + "");
        base.mimes = new MimePart[1];
        base.mimes[0] = streamData;
        UpmdRequest ppm = new UpmdRequest();
        ppm.base = base;

        // 拼接URL，发送请求
        String url = ServerConfig.getLogUrl();
        // This command takes its URL from ServerConfig.getLogUrl() instead of getServerUrl.
        RequestContext context = newContext("9003", base.traceId);
        context.getMonitorLog().mTrigger = String.valueOf(trigger);
        context.getMonitorLog().mLogCnt = String.valueOf(count);
        sendRequest(url, context, ppm);
        Logger2.info(TAG, "uploadMonitorLog | send request");
        return true;
    }

    /**
     * 激活
     */
    public final boolean uploadActiveLog(String data, String serverTime) {
        if (isConfigMissing()) {
            return false;
        }

        // Activation is refused until UidManager reports a uid, so the header always carries one
        // here.
        if (!UidManager.getInstance().hasUid()) {
            Logger2.info(TAG, "uploadActiveLog cancel | has no uid!");
            return false;
        }

        // 带上日志
        CommonRequest base = buildCommonRequest();
        MimePart streamData = new MimePart();
        streamData.contentType = "application/json";
        streamData.data = encodeUtf8(data);
        streamData.contentLength = null == streamData.data ? "0" : (streamData.data.length + "");
        base.mimes = new MimePart[1];
        base.mimes[0] = streamData;
        ActiveRequest ppm = new ActiveRequest();
        ppm.base = base;
        // The caller's serverTime is placed on the request next to the shared header.
        ppm.serverTime = serverTime;

        // 拼接URL，发送请求
        String url = ServerConfig.getServerUrl("1018", false);
        RequestContext context = newContext("1018", base.traceId);
        sendRequest(url, context, ppm);
        Logger2.info(TAG, "uploadActiveLog | send request");
        return true;
    }

    /**
     * 发起匿名登录
     */
    public final boolean sendAnonLogin() {
        // Unlike uploadActiveLog, this does not require a uid. The reply's UserInfo carries the
        // uid that onResponse2 logs.
        if (isConfigMissing()) {
            return false;
        }

        CommonRequest base = buildCommonRequest();
        AnonLoginRequest ppm = new AnonLoginRequest();
        ppm.base = base;

        // installdf is set only when the origin channel is non-empty; otherwise the protobuf
        // default is kept.
        String installDf = AppEnvironment2.getInstance().getOriginChannel();
        if (!StringUtils.isEmpty(installDf)) {
            ppm.installdf = installDf;
        }

        // 拼接URL，发送请求
        String url = ServerConfig.getServerUrl("1017", false);
        RequestContext context = newContext("1017", base.traceId);
        sendRequest(url, context, ppm);
        Logger2.info(TAG, "anonLogin | send request");
        return true;
    }

    /**
     * A null input gives null, which the callers turn into content length "0". If UTF-8 is
     * unavailable, the platform default charset is used.
     */
    private static byte[] encodeUtf8(String data) {
        if (data == null) {
            return null;
        }

        try {
            return data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    /**
     * Both appId and channel must be non-empty before any request is built.
     */
    private static boolean isConfigMissing() {
        AppEnvironment2 env = AppEnvironment2.getInstance();
        String appId = env.getAppId();
        String channel = env.getChannel();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            Logger2.info(TAG, "request cancel | appId or channelId is not set!");
            return true;
        }

        return false;
    }

    /**
     * 创建公共请求头
     */
    private static CommonRequest buildCommonRequest() {
        // Each field is copied only when the environment value is non-empty, so a missing value
        // keeps the protobuf default instead of an empty string.
        CommonRequest base = new CommonRequest();
        AppEnvironment2 env = AppEnvironment2.getInstance();
        String appId = env.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            base.appId = appId;
        }
        String channelId = env.getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            base.df = channelId;
        }
        String uid = UidManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            base.uid = uid;
        }

        DeviceIdentity deviceIdInfo = env.getDeviceIdInfo();
        if ((null != deviceIdInfo) && (!TextUtils.isEmpty(deviceIdInfo.imei))) {
            base.imei = deviceIdInfo.imei;
        }
        String macAddress = env.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            base.mac = macAddress;
        }

        String subscriberId = env.getSubscriberId();
        if (!TextUtils.isEmpty(subscriberId)) {
            base.imsi = subscriberId;
        }
        if (!TextUtils.isEmpty("android")) {
            base.osid = "android";
        }
        String systemInfo = env.getSystemInfo();
        if (!TextUtils.isEmpty(systemInfo)) {
            base.ua = systemInfo;
        }
        String appVersion = env.getAppVersion();
        if (!TextUtils.isEmpty(appVersion)) {
            base.version = appVersion;
        }
        String phoneNo = env.getPhoneNo();
        if (!TextUtils.isEmpty(phoneNo)) {
            base.caller = phoneNo;
        }
        String cpu = env.getCpuSerial();
        if (!TextUtils.isEmpty(cpu)) {
            base.cpu = cpu;
        }
        String androidId = env.getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            base.androidId = androidId;
        }
        String cellInfo = env.getCellInfo();
        if (!TextUtils.isEmpty(cellInfo)) {
            base.cellId = cellInfo;
        }
        String networkType = env.getNetworkType();
        if (!TextUtils.isEmpty(networkType)) {
            base.ap = networkType;
        }
        // A new trace id is made per request. Callers pass it to newContext, so the request and
        // its monitor log share it.
        base.traceId = StringUtils.generateId();
        Map<String, String> params = ServerConfig.getParams();
        if ((null != params) && (!params.isEmpty())) {
            // The array is sized to the whole map. Entries with a null key or value are logged and
            // skipped without advancing position.
            base.extras = new Entry[params.size()];
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            int position = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, String> node = iterator.next();
                if ((null != node.getKey()) && (null != node.getValue())) {
                    Entry entry = new Entry();
                    entry.key = node.getKey();
                    entry.value = node.getValue();
                    base.extras[position] = entry;
                    position++;
                } else {
                    // 丢弃
                    Logger2.info(TAG, "discard extra param, key:" + node.getKey() + ", value:"
                            + node.getValue());
                }
            }
        }
        return base;
    }

    /**
     * Success requires retCode to equal "000000" exactly. A null response always gives a failed
     * result with no uid or phone number.
     */
    private static UploadResult buildResult(String action, CommonResponse base) {
        if (null != base) {
            Logger2.info(TAG, "onResponse(), cmd is " + action + ", retCode = " + base.retCode
                    + ", retDesc = " + base.desc);
            boolean succ = StringUtils.equals(base.retCode, "000000");

            String phoneNo = null;
            String uid = null;
            Entry[] extras = base.extras;
            if ((null != extras) && (0 < extras.length)) {
                for (Entry entry : extras) {
                    // Extra keys are matched case-insensitively. If a key appears twice, the later
                    // value wins.
                    if ("caller".equalsIgnoreCase(entry.key)) {
                        phoneNo = entry.value;
                        if (!StringUtils.isEmpty(phoneNo)) {
                            Logger2.info(TAG, "onResponse(), cmd is " + action
                                    + ", extrasParam.phoneNo = " + phoneNo);
                        }
                    } else if ("uid".equalsIgnoreCase(entry.key)) {
                        uid = entry.value;
                        if (!StringUtils.isEmpty(uid)) {
                            Logger2
                                    .info(TAG, "onResponse(), cmd is " + action
                                            + ", extrasParam.uid = " + uid);
                        }
                    }
                }
            }
            return new UploadResult(succ, uid, phoneNo);
        } else {
            return new UploadResult(false, null, null);
        }
    }

    /**
     * Writes one log line, for example LogSdkRequest = {"cmd":"1002", "traceid":"abc",
     * "protocol_version":"3.1", "request_content":{...}}, where PbMessagePrinter renders the
     * message body as JSON.
     */
    private static void logRequest(boolean isRequest, String action, String traceId,
            MessageNano data) {
        String jsonInfo = isRequest ? "LogSdkRequest = " : "LogSdkResponse = ";
        String base =
                "{\"cmd\":\"" + action + "\", \"traceid\":\"" + traceId
                        + "\", \"protocol_version\":\"3.1\", ";
        if (isRequest) {
            base += "\"request_content\":";
        } else {
            base += "\"response_content\":";
        }
        base += PbMessagePrinter.toJsonString(data);
        base += "}";
        jsonInfo += base;
        Logger2.info(TAG, jsonInfo);
    }

    private static final String TAG = "RequestHelper";

    /**
     * Set only by the constructor and possibly null. Every response path checks it before calling
     * onResponse.
     */
    private OnRequestEndListener mListener;
}
