/*
 * Builds a signed request URL from an endpoint, signature settings and a shared parameter map,
 * then hands it to a subclass that sends it. request() creates a fresh Md5Signature and passes
 * getFinalUrl() to actionRequest, so request() must run before getFinalUrl, which uses that
 * signature. Subclasses add their own query keys by overriding getParams and report outcomes
 * through the result listener. They record each outcome with collectMonitorLog, using
 * getLiteHttpRequestFailedType to turn transport errors into a numeric type.
 */
package com.iflytek.drip.ossclientlibrary.request;

import android.text.TextUtils;

import com.iflytek.drip.driphttpsdk.DripLiteHttp;
import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.response.Response;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.requestParams.RequestUrl;
import com.iflytek.drip.ossclientlibrary.response.BaseEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.drip.ossclientlibrary.signature.Md5Signature;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;
import com.iflytek.drip.ossclientlibrary.utils.FileUtils2;
import com.iflytek.statssdk.Logger;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builds a signed URL of the form base?signature=...&params and hands it to the subclass. The
 * parameter map is never cleared, so keys from earlier calls on the same instance stay in it.
 */
public abstract class AbsRequest {

	/**
	 * Replaced on every request() call; getBaseSignature sets its timestamp just before signing.
	 */
	private Md5Signature md5Signature;

	/**
	 * 断点记录所在的路径，用于根据本地文件查找对应的uploadId
	 */
	private String recordPath;
	/**
	 * Receives the finished URL; subclasses send the HTTP call here and report to the listener.
	 */
	protected abstract void actionRequest(String url);

	/**
	 * Shared by appendParams, the timestamp step and getParams; as a HashMap it puts keys into the
	 * query in hash order, not insertion order.
	 */
	private HashMap<String, String> params;

	private ISignatureParams signatureParams;

	/**
	 * Built once in the constructor from the endpoint and signature params; getBaseUrl reads the
	 * request base from it.
	 */
	private RequestUrl fetchRequestUrl;

	private IEndpointUrl endpointUrl;

	/**
	 * 超时时间
	 */
	private int timeOut;

	public AbsRequest(ISignatureParams signatureParams, IEndpointUrl endpointUrl) {
		this.signatureParams = signatureParams;
		this.endpointUrl = endpointUrl;
		fetchRequestUrl = new RequestUrl(this.endpointUrl, signatureParams);
		params = new HashMap<>();
	}

	/**
	 * Returns a new client on each call; the subclasses pass getTimeOut() for both values, so a
	 * timeout never set arrives here as 0.
	 */
	protected DripLiteHttp getLiteHttp(int connectTimeOut,int readTimeOut) {
		return new DripLiteHttp.Builder().connectTimeout(connectTimeOut).readTimeout(readTimeOut).build();
	}

	public void request() {
		md5Signature = new Md5Signature(signatureParams);
		actionRequest(getFinalUrl());
	}

	/**
	 * The clock is read once, so the timestamp that is signed and the timestamp query parameter
	 * hold the same value. The timestamp is set before sign() runs, so the signature covers it.
	 */
	private String getBaseSignature() {
		long timestamp = System.currentTimeMillis();
		md5Signature.setTimestamp(timestamp);
		appendParams( "timestamp", String.valueOf(timestamp));
		String md5Value = md5Signature.sign();
		DNSLog.logD("md5Signature md5 值: " + md5Value);
		return "?signature=" + md5Value;
	}

	/**
	 * Writes into the map it is given, which is the shared params map, so keys added here stay for
	 * later calls. Overrides call super first to keep accessKeyId and then add their own keys.
	 */
	protected Map<String,String> getParams(Map<String,String> map ){
		map.put("accessKeyId", signatureParams.getAccessKeyId());
		return map;
	}

	/**
	 * Joins entries as key=value separated by '&', with no URL encoding; for example {timestamp=5,
	 * uploads=""} becomes "timestamp=5&uploads" or "uploads&timestamp=5", depending on hash order.
	 */
	private String getBusinessParams() {
		Map<String,String>paramMap = getParams(params);
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			if(TextUtils.isEmpty(entry.getValue())){
				// 值为空的参数只拼接参数名
				builder.append(entry.getKey());
			}else{
				builder.append(entry.getKey()).append("=").append(entry.getValue());
			}
			builder.append("&");
		}
		String realBusinessParams = builder.toString();
		// Drops the single trailing '&' left by the loop; an empty map yields "".
		if (realBusinessParams.endsWith("&")) {
			realBusinessParams = realBusinessParams.substring(0, realBusinessParams.length() - 1);
		}
		DNSLog.logD("businessParams 值：" + realBusinessParams);
		return realBusinessParams;
	}

	private String getBaseUrl() {
		//{endpoint}/poolname/object
		//?signature=md5字符串&timestamp=请求时间的时间戳
		//&accessKeyId=keyid
		//&param1=value1&param2=value2
		String baseUrl = fetchRequestUrl.getRequestUrl();
		// The signature part starting with "?" is appended directly after this base, so one
		// trailing slash is removed to keep "/" from sitting just before "?".
		if (baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		}
		DNSLog.logD("baseUrl: " + baseUrl);
		return baseUrl;
	}

	public String getFinalUrl() {
		// Java evaluates left to right, so getBaseSignature puts the timestamp into params before
		// getBusinessParams serializes them; swapping the two calls would drop the new timestamp
		// from the URL.
		String realRequestUrl = getBaseUrl() + getBaseSignature() + "&" + getBusinessParams();
		DNSLog.logD("请求的URL地址：" + realRequestUrl);
		return realRequestUrl;
	}

	/**
	 * A null or empty key is ignored; a repeated key replaces the earlier value. A null value is
	 * kept and later serialized as a bare key.
	 */
	public void appendParams(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			params.put(key, value);
		}
	}


	public void setRequestResultListener(OnRequestResultListener requestResultListener) {
		this.requestResultListener = requestResultListener;
	}

	public ISignatureParams getSignatureParams() {
		return signatureParams;
	}

	/**
	 * Returns the raw listener field as whatever T the caller expects, so the type is not checked
	 * here.
	 */
	public <T extends BaseEntity> OnRequestResultListener<T> getRequestResultListener() {
		return requestResultListener;
	}

	private OnRequestResultListener requestResultListener;

	public IEndpointUrl getEndpointUrl() {
		return endpointUrl;
	}

	public interface OnRequestResultListener <T extends BaseEntity>{
		void onSuccess(T entity);
		void onFailed();
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

	public String getRecordPath(){
		return this.recordPath;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * 获取LiteHttp请求失败的类型
	 *1：服务器错误或超时
	 *2：状态码错误
	 *-1: 其他情况
	 */
	public int getLiteHttpRequestFailedType(SDKException e){
		// A null exception falls through to -1, the same as an unlisted error type.
		if (e != null){
			switch (e.errorType){
				case SERVER:
				case TIMEOUT:
					return 1;
				case STATUS_CODE:
					return 2;
				default:
					break;
			}
		}
		return -1;
	}

	/**
	 * 收集日志
	 */
	public void collectMonitorLog(String cmd, String errorType, final Response response){
		// Without a response there is no timing data, so nothing is logged.
		if(response == null){
			return;
		}

		InterfaceMonitorLog formMonitorLog = new InterfaceMonitorLog();
		formMonitorLog.mCmd = cmd;
		// Each log entry gets its own random trace id.
		formMonitorLog.mTraceId = UUID.randomUUID().toString();
		formMonitorLog.mRequestSize  = String.valueOf(response.getRequestBodySize());
		formMonitorLog.mStartRequest = response.getStartRequestTime();
		formMonitorLog.mEndRequest = response.getEndRequestTime();
		formMonitorLog.mOriginalUrl = response.getOriginalUrl();
		formMonitorLog.mContentType = response.getContentType();
		formMonitorLog.mStartResponse = response.getStartResponseTime();
		formMonitorLog.mEndResponse = response.getEndResponseTime();
		formMonitorLog.mErrorCode = String.valueOf(response.getCode());
		formMonitorLog.mResponseSize = String.valueOf(response.getResponseBodySize());
		// End times are derived by adding durations to the start time; for example, start 1000
		// with DNS 20 and connection 30 gives 1020 and 1050.
		formMonitorLog.mDnsEndTime = formMonitorLog.mStartRequest + response.getDnsTime();
		formMonitorLog.mConnEndTime = formMonitorLog.mDnsEndTime + response.getConnectionTime();
		formMonitorLog.mErrorType = errorType;
		formMonitorLog.mState = response.getState();
		Logger.onEvent("monitorlog",  "monitorlog","minterface",formMonitorLog.toMap());
	}


	/**
	 * 根据本地文件路径，获取对应的uploadid
	 * @param filePath 本地文件路径
	 */
	protected String getUploadIdByFilePath(String filePath) {
		// Returns "" instead of null in every branch: when the record path is not a directory, and
		// when the first line read is empty or null.
		String recordPath = getRecordPath();
		String uploadId = "";
		if (FileUtils2.isDirectory2(recordPath)) {
			// The record file name comes from md5Sign of the local path, pool name and object, so
			// the same file on a different pool or object finds a different record.
			uploadId = FileUtils2.readFirstLine(recordPath,FileUtils2.md5Sign(filePath, getSignatureParams().getPoolName(),getSignatureParams().getObject()));
			if (TextUtils.isEmpty(uploadId)) {
				uploadId = "";
			}
		} else {
			DNSLog.logD("recordPath没有设置，uploadId为null !");
		}
		return uploadId;
	}


}
