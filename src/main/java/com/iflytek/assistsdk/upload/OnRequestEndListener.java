package com.iflytek.assistsdk.upload;

import com.iflytek.assistsdk.request.AbsRequest;

/**
 * Receives each finished request with its result. Failures arrive as responses whose isSuccess is
 * false.
 */
public interface OnRequestEndListener {
    /**
     * 结果返回
     * 
     * @param request
     *            请求封装对像
     * @param baseResponse
     *            解析后的数据
     */
    public void onResponse(AbsRequest request, BaseResponse baseResponse);
}
