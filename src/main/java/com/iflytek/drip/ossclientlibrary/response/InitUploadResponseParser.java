/*
 * Turns the reply to an init-upload request into an InitUploadEntity, or null when the reply is
 * not JSON.
 */
package com.iflytek.drip.ossclientlibrary.response;

import org.json.JSONObject;

/**
 * {"code": "000000", "data": {"uploadId": "..."}}
 */
public class InitUploadResponseParser extends BaseResponseParser {

    public InitUploadResponseParser(String response) {
        super(response);
    }

    @Override
    public InitUploadEntity parse() {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        InitUploadEntity entity = fill(new InitUploadEntity(), json);
        // A missing data object or uploadId key yields an empty id, not null.
        entity.setUploadId(data(json).optString("uploadId"));
        return entity;
    }
}
