package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/getRecord: one page of the user's records of a scene, counted from recordId in a
 * direction ("MORE" for older ones).
 */
public class GetTransRecordRequest extends BaseRequest {
    public Params param;

    public static class Params {
        public String scene;
        public String userId;
        public String pageSize;
        public String recordId;
        public String direction;

        public Params(String scene, String userId, String pageSize, String recordId, String direction) {
            this.scene = scene;
            this.userId = userId;
            this.pageSize = pageSize;
            this.recordId = recordId;
            this.direction = direction;
        }
    }
}
