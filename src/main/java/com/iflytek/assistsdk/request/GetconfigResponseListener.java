/*
 * Routes network callbacks for one GetconfigRequest to its requestEndListener. An error reports
 * failure only when the cmd matches. A matching reply is parsed first, so the request's uid,
 * caller and config getters are filled before the listener runs. A null baseRequest or cmdType
 * produces no callback.
 */
package com.iflytek.assistsdk.request;

import com.iflytek.assistsdk.entity.pb.nano.CommonProtos;
import com.iflytek.assistsdk.network.http.BaseRequest;
import com.iflytek.assistsdk.network.http.ResponseListener;
import com.iflytek.assistsdk.upload.BaseResponse;

/**
 * 获取配置结果的接受者
 * 
 */
class GetconfigResponseListener implements ResponseListener {
	final GetconfigRequest request;

	GetconfigResponseListener(GetconfigRequest request) {
		this.request = request;
	}

	@Override
	public void onErrorResponse(BaseRequest baseRequest, int errorCode) {
		//异常处理
		if (request.cmdType != null && baseRequest != null && request.cmdType.equals(baseRequest.getCmd())) {
			if (request.requestEndListener != null)
				request.requestEndListener
						.onResponse(request, new BaseResponse(false, null, null));
		}
	}

	@Override
	public void onResponse(BaseRequest baseRequest, byte[] baBody) {
		if (request.cmdType != null && baseRequest != null) {
			CommonProtos.CommonResponse protocolResponse = null;
			if (request.cmdType.equals(baseRequest.getCmd())) {
				protocolResponse = request.parseResponse(baBody);
			}

			BaseResponse baseResponse = request.getResponse(baseRequest.getCmd(), protocolResponse,
					null);
			if (request.requestEndListener != null)
				request.requestEndListener.onResponse(request, baseResponse);
		}
	}

}
