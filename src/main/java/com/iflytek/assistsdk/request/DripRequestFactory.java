/*
 * Entry point for callers: creates the three request types, whose constructors are
 * package-private, and passes global settings on to AppEnvironment and AbsRequest. For screenshot
 * feedback it turns image Uris into compressed byte arrays before building the request. Business
 * params and the url set here are read when request() runs, not when a request is created.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;
import android.net.Uri;

import com.iflytek.assistsdk.network.AppEnvironment;
import com.iflytek.assistsdk.network.EFeedbackMode;
import com.iflytek.assistsdk.network.EFeedbackType;
import com.iflytek.assistsdk.utils.ImageQuality;
import com.iflytek.assistsdk.utils.ImageUtils;

/**
 * 请求工厂
 * 
 * 创建反馈、版本更新、获取配置的请求对象
 * 设置通用属性、请求url
 */
public class DripRequestFactory {

	/**
	 * 创建反馈请求对象，截图模式下最多压缩前5张图片
	 */
	public static FeedBackRequest createFeadBackRequest(Application application,
			String info, EFeedbackType feedType, String contact,
			EFeedbackMode mode, byte[] voiceContent, ImageQuality qualityType, Uri... uris) {
		// images stays null unless Uris are given and the mode includes a screenshot; other modes
		// ignore the Uris.
		byte[][] images = null;
		if (uris != null) {
			if (mode == EFeedbackMode.SCREENSHOT
					|| mode == EFeedbackMode.SPEECH_SCREENSHOT
					|| mode == EFeedbackMode.TEXT_SCREENSHOT
					|| mode == EFeedbackMode.TEXT_SPEECH_SCREENSHOT) {
				ImageQuality type = null;
				// With no quality given, IMAGE_100K is used.
				if (qualityType == null) {
					type = ImageQuality.IMAGE_100K;
				} else {
					type = qualityType;
				}
				// At most 5 images are compressed; 7 Uris give 5 entries and 3 give 3.
				int num = uris.length > 5 ? 5 : uris.length;
				images = new byte[num][];
				for (int i = 0; i < num; i++) {
					// Each compression result is stored as is; a null result stays null, and
					// FeedBackRequest leaves that slot empty.
					images[i] = ImageUtils.compressBoundsBitmap(
							application.getApplicationContext(), uris[i], type);
				}
			}
		}
		return new FeedBackRequest(application, info, feedType, contact, mode,
				voiceContent, images);
	}

	/**
	 * 构件反馈请求
	 */
	public static FeedBackRequest createFeadBackRequest(Application application,
			String info, EFeedbackType feedType, String contact,
			EFeedbackMode mode, byte[] voiceContent, byte[]... bytesArray) {
		// The bytes pass through without compression or the five-image limit, whatever the mode.
		return new FeedBackRequest(application, info, feedType, contact, mode,
				voiceContent, bytesArray);
	}

	/**
	 * 创建获取配置请求
	 */
	public static GetconfigRequest createGetConfigRequest(Application application) {
		// Always sends type "1" and an empty childType.
		return new GetconfigRequest(application, "1", "");
	}

	/**
	 * 创建版本更新请求
	 */
	public static VersionCheckRequest createVersionCheckRequest(Application application,
			int isAuto) {
		return new VersionCheckRequest(application, isAuto);
	}

	/**
	 * 设置业务参数
	 */
	public static void setBusinessParams(BusinessParams params) {
		// Null params are ignored; otherwise each field, null ones included, is handed to
		// AppEnvironment.
		if (null != params) {
			AppEnvironment.getInstance().setAppId(params.appId);
			AppEnvironment.getInstance().setmIMEI(params.imei);
			AppEnvironment.getInstance().setmAndroidId(params.androidId);
			AppEnvironment.setmUserAgent(params.ua);
			AppEnvironment.getInstance().setChannel(params.channel);
			AppEnvironment.getInstance().setmVersionName(params.version);
			AppEnvironment.getInstance().setUuid(params.uuid);
		}
	}

	/**
	 * 设置请求url
	 */
    public static void setReuquestUrl(String requestUrl) {
        AbsRequest.setRequestUrl(requestUrl);
    }
}
