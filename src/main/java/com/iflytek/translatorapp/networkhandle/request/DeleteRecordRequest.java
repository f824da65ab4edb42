package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/deleteRecord: deletes one record of the user ("SINGLE") or all records of a scene ("ALL").
 */
public class DeleteRecordRequest extends BaseRequest {
    public Param param;

    public static class Param {
        public String userId;
        public String recordId;
        /** "SINGLE" or "ALL". */
        public String type;
        /** "VOICE" or "TEXT". */
        public String scene;

        public Param(String userId, String recordId, String type, String scene) {
            this.userId = userId;
            this.recordId = recordId;
            this.type = type;
            this.scene = scene;
        }
    }
}
