/*
 * Base class for every request type here: a subclass supplies its cmd type, serialises its own
 * protobuf body around the shared CommonRequest, and parses the reply back to a CommonResponse.
 * request() drives the send: packCommonRequest() copies the app and device fields held by
 * AppEnvironment plus the static custom extras from BusinessParams, buildRequestPackage() wraps
 * them, and a BaseRequest posts the bytes with the cmd type and the subclass's responseListener.
 * The listener later calls parseResponse() and then getResponse(), and hands the resulting
 * BaseResponse to requestEndListener.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;
import android.text.TextUtils;

import com.iflytek.assistsdk.entity.pb.nano.CommonProtos;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonRequest;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonResponse;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.Entry;
import com.iflytek.assistsdk.network.AppEnvironment;
import com.iflytek.assistsdk.network.http.BaseRequest;
import com.iflytek.assistsdk.network.http.ExecutorDelivery;
import com.iflytek.assistsdk.network.http.ResponseListener;
import com.iflytek.assistsdk.upload.BaseResponse;
import com.iflytek.assistsdk.upload.OnRequestEndListener;
import com.iflytek.assistsdk.utils.Logging;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.translatorapp.config.HostSetting;

import java.util.Map;

/**
 * 请求基类
 * 
 * 保存请求相关参数，并根据参数打包请求数据
 */
public abstract class AbsRequest {

	private final String TAG = "AbsRequest";
	/**
	 * Shared by all instances and subclasses; request() reads it at send time, so setRequestUrl
	 * changes the target even for requests created earlier.
	 */
	private static String url = "http://api.example/do";
	
	private static final String RESPONSE_EXTRAS_PARAM_UID = "uid";
	private static final String RESPONSE_EXTRAS_PARAM_PHONE = "caller";
	/**
	 * getResponse compares retCode to this value; any other retCode gives isSuccess false.
	 */
	private static final String SUCCESS_CODE = "000000";
	
	protected OnRequestEndListener requestEndListener;
	protected  ResponseListener responseListener;
	protected String cmdType;
	
	static {
		// Runs once when the class loads, before any constructor or request() call.
		ExecutorDelivery.createInstance(null);
	}

	public AbsRequest(Application application) {
		// Only the first construction initialises the shared AppEnvironment; later requests reuse
		// the same environment.
		if(!AppEnvironment.getInstance().isInited()){
			AppEnvironment.getInstance().init(application);
		}
		// Calls the subclass override before the subclass fields are assigned; the shown overrides
		// only return constants and read no fields.
		cmdType = getCmdType();
	}
	
	public void setRequestEndListener(OnRequestEndListener requestEndListener) {
		this.requestEndListener = requestEndListener;
	}
	
	/**
	 * Package-private; reached through DripRequestFactory.setReuquestUrl.
	 */
	static void setRequestUrl(String requestUrl){
	    url = requestUrl;
	}

	/**
	 * 解析Response包
	 */
	protected abstract CommonResponse parseResponse(byte[] data);

	/**
	 * 构建请求的byte数组
	 */
	protected abstract byte[] buildRequestPackage(CommonRequest baseRequest);

	/**
	 * A null protocolResponse, as the listeners pass when parsing fails or the cmd does not match,
	 * yields a failure with no uid or phone. Otherwise success means retCode equals SUCCESS_CODE,
	 * and uid and caller are picked out of extras by case-insensitive key. obj becomes the data;
	 * both listeners shown pass null.
	 */
	protected BaseResponse getResponse(String cmd, CommonResponse protocolResponse,
			Object obj) {
		if (protocolResponse == null) {
			return new BaseResponse(false, null, null);
		}
		
		Logging.i(TAG, "onResponse(), cmd is "+cmd+", retCode = "
				+ protocolResponse.retCode + ", retDesc = "
				+ protocolResponse.desc);

		boolean isSuccess = StringUtils.equals(
				protocolResponse.retCode, SUCCESS_CODE);
		String phoneNo = null;
		String uid = null;
		if (protocolResponse.extras != null && protocolResponse.extras.length != 0) {
			CommonProtos.Entry extrasParam[] = protocolResponse.extras;

			// If a key repeats, the last match wins; extras [caller=a, CALLER=b] give phoneNo b.
			for (int i = 0; i < extrasParam.length; i++) {
				if (RESPONSE_EXTRAS_PARAM_PHONE.equalsIgnoreCase(extrasParam[i].key)) {
					phoneNo = extrasParam[i].value;
					if(Logging.isDebugable() && !StringUtils.isEmpty(phoneNo)){
						Logging.i(TAG, "onResponse(), cmd is "+cmd+", extrasParam.phoneNo = " + phoneNo);
					}
				} else if (RESPONSE_EXTRAS_PARAM_UID.equalsIgnoreCase(extrasParam[i].key)) {
					uid = extrasParam[i].value;
					if(Logging.isDebugable() && !StringUtils.isEmpty(uid)){
						Logging.i(TAG, "onResponse(), cmd is "+cmd+", extrasParam.uid = " + uid);
					}
				}
			}
		}
		
		BaseResponse baseResponse = new BaseResponse(isSuccess, uid,
				phoneNo);
		baseResponse.setData(obj);
		return baseResponse;
	}

	/**
	 * 设置请求的cmd类型
	 */
	protected abstract String getCmdType();

	/**
	 * 封装通用请求消息
	 */
	protected CommonRequest packCommonRequest() {
		// Each field is set only when the environment value is non-empty, so null or empty values
		// leave the message default in place.
		CommonRequest commonRequest = new CommonRequest();
		AppEnvironment appEnvironment = AppEnvironment.getInstance();
		
		// app id
		String appId = appEnvironment.getAppId();
		if (!TextUtils.isEmpty(appId)) {
			commonRequest.appId = appId;
		}

		// channel
		String channel = appEnvironment.getChannel();
		if (!TextUtils.isEmpty(channel)) {
			commonRequest.df = channel;
		}

		// IMEI
		String imei = appEnvironment.getIMEI();
		if (!TextUtils.isEmpty(imei)) {
			commonRequest.imei = imei;
		}

		// MAC
		String mac = appEnvironment.getMac();
		if (!TextUtils.isEmpty(mac)){
			commonRequest.mac = mac;
		}
		
		// IMSI
		String imsi = appEnvironment.getIMSI();
		if (!TextUtils.isEmpty(imsi)) {
			commonRequest.imsi = imsi;
		}

		// osid
		String osId = appEnvironment.getOsId();
		if (!TextUtils.isEmpty(osId)) {
			commonRequest.osid = osId;
		}

		// user agent
		String ua = appEnvironment.getUserAgent();
		if (!TextUtils.isEmpty(ua)) {
			commonRequest.ua = ua;
		}

		// version name
		String version = appEnvironment.getVersionName();
		if (!TextUtils.isEmpty(version)) {
			commonRequest.version = version;
		}
		
		//phoneNo
		String phoneNo = appEnvironment.getPhoneNo();
		if(!TextUtils.isEmpty(phoneNo)){
			commonRequest.caller = phoneNo;
		}
		
		//cpu serial
		String cpuSerial = appEnvironment.getCpuSerial();
		if(!TextUtils.isEmpty(cpuSerial)){
			commonRequest.cpu = cpuSerial;
		}
		
		//androidId
		String androidId = appEnvironment.getAndroidId();
		if(!TextUtils.isEmpty(androidId)){
			commonRequest.androidId = androidId;
		}
		
		//cellId
		String cellId = appEnvironment.getCellId();
		if(!TextUtils.isEmpty(cellId)){
			commonRequest.cellId = cellId;
		}
		
		//ap
		String ap = appEnvironment.getApName();
		if(!TextUtils.isEmpty(ap)){
			commonRequest.ap = ap;
		}
		
		String uuid = appEnvironment.getUuid();
		if (!TextUtils.isEmpty(uuid)) {
			commonRequest.uuid = uuid;
		}
		
		// Custom params go into extras in the map's iteration order; a null or empty map leaves
		// extras unset.
		if(null != BusinessParams.customBaseParams && !BusinessParams.customBaseParams.isEmpty()){
			// The array is sized before iterating and i fills each slot in turn; three params fill
			// slots 0 to 2.
			Entry[] entries = new Entry[BusinessParams.customBaseParams.size()];
			int i = 0;
	        for (Map.Entry<String, String> entry : BusinessParams.customBaseParams.entrySet()) {
	        	Entry e = new Entry();
	        	e.key = entry.getKey();
	        	e.value = entry.getValue();
	        	entries[i] = e;
	        	i++;
	        }
			commonRequest.extras = entries;
		}
		
		Logging.d(TAG, "build CommonRequest");
		return commonRequest;
	}
	
	/**
	 * The reply arrives through responseListener, not as a return value. Throws
	 * IllegalArgumentException when the subclass returns null bytes or the url is empty.
	 */
	public void request() {
		byte[] requestData = buildRequestPackage(packCommonRequest());
		if (requestData == null) {
			throw new IllegalArgumentException("post's body is null!");
		}
		
		if(TextUtils.isEmpty(url)){
			throw new IllegalArgumentException("url is null!");
		}
		
		// The cmd type travels with the request so the listeners can compare it with their own
		// cmdType.
		BaseRequest request = new BaseRequest(HostSetting.url(url),cmdType,responseListener);
		request.sendRequest(requestData);
		Logging.d(TAG, " start request");
	}
}
