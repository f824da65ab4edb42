package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

/**
 *  文本翻译记录删除返回结果
 */
public class DeleteRecordResponse extends BaseResponse {
}
