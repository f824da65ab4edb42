package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/getCollect: one page of the user's collection, counted from recordId in a direction.
 */
public class QueryCollectRecordRequest extends BaseRequest {
    public Param param;

    public static class Param {
        public String sid;
        public String userId;
        public String unionId;
        public String recordId;
        public String direction;
        public int pageSize;
    }
}
