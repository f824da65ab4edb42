package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

/**
 *  保存分享结果返回结果
 */
public class SaveShareResultResponse extends BaseResponse {
}
