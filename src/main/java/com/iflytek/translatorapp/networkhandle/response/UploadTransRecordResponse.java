/*
 * Response to a record upload; data carries a single recordId string.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;

/**
 * 上传翻译结果
 */
public class UploadTransRecordResponse extends BaseResponse {


    public Result data;

    /**
     * Prints data under the label result and omits the inherited code and message fields.
     */
    @Override
    public String toString() {
        return "UploadTransRecordResponse{" +
                "result=" + data +
                '}';
    }


    public static class Result implements Serializable {
        public String recordId;

        @Override
        public String toString() {
            return "Result{" +
                    "recordId='" + recordId + '\'' +
                    '}';
        }
    }

}
