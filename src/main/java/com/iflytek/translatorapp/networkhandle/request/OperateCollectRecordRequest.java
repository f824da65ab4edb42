package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/collectRecord: adds a record to the user's collection ("ADD") or takes it out ("DELETE").
 */
public class OperateCollectRecordRequest extends BaseRequest {
    public Params param;

    public static class Params {
        public String sid;
        public String recordId;
        public String optType;
        public String userId;

        public Params(String sid, String recordId, String optType, String userId) {
            this.sid = sid;
            this.recordId = recordId;
            this.optType = optType;
            this.userId = userId;
        }
    }
}
