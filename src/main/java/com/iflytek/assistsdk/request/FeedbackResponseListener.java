/*
 * Receives network callbacks for one FeedBackRequest and reports a single BaseResponse to its
 * requestEndListener, if one is set. Errors are reported only when the failed request's cmd
 * matches the feedback cmd. A reply with a different cmd is still reported, but as a failure,
 * because nothing gets parsed.
 */
package com.iflytek.assistsdk.request;

import com.iflytek.assistsdk.entity.pb.nano.CommonProtos;
import com.iflytek.assistsdk.network.http.BaseRequest;
import com.iflytek.assistsdk.network.http.ResponseListener;
import com.iflytek.assistsdk.upload.BaseResponse;

/**
 * 反馈结果的接受者
 * 
 */
class FeedbackResponseListener implements ResponseListener {
	final FeedBackRequest request;

	FeedbackResponseListener(FeedBackRequest request) {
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
		// A null baseRequest or cmdType drops the callback without notifying anyone.
		if(request.cmdType != null && baseRequest != null){
			CommonProtos.CommonResponse protocolResponse = null;
			if (request.cmdType.equals(baseRequest.getCmd())) {
				protocolResponse = request.parseResponse(baBody);
			}
			
			// 通知结果
			BaseResponse baseResponse = request.getResponse(baseRequest.getCmd(),
					protocolResponse, null);

			if (request.requestEndListener != null)
				request.requestEndListener.onResponse(request, baseResponse);
		}
	}

}
