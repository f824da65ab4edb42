/*
 * Turns the reply to a complete-upload request into an UploadCompletedEntity, or null when the
 * reply is not JSON.
 */
package com.iflytek.drip.ossclientlibrary.response;

import org.json.JSONObject;

/**
 * {"code": "000000", "data": {"url": "..."}}
 */
public class CompleteUploadResponseParser extends BaseResponseParser {

    public CompleteUploadResponseParser(String response) {
        super(response);
    }

    @Override
    public UploadCompletedEntity parse() {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        UploadCompletedEntity entity = fill(new UploadCompletedEntity(), json);
        // With no data object or no url key, optString gives an empty string, not null.
        entity.setUrl(data(json).optString("url"));
        return entity;
    }
}
