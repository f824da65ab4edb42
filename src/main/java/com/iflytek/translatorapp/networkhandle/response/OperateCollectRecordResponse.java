/*
 * Result model for a collect operation; data is an empty payload, so callers rely on the inherited
 * code, message, tip and traceId, which toString prints.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;

public class OperateCollectRecordResponse  extends BaseResponse {

    public Data data;

    @Override
    public String toString() {
        return "OperateCollectRecordResponse{" +
                "data=" + data +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", tip='" + tip + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    public static class Data implements Serializable{

    }
}
