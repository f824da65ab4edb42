/*
 * Turns a multiquery reply into a MultiQueryEntity listing the parts the server already holds, or
 * null when the reply is not JSON.
 */
package com.iflytek.drip.ossclientlibrary.response;

import com.iflytek.drip.ossclientlibrary.requestParams.CompletedUploadEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {"code": "000000", "data": {"parts": [{"partNumber": 1, "etag": "..."}, ...]}}
 */
public class MultiQueryResponseParser extends BaseResponseParser {

    public MultiQueryResponseParser(String response) {
        super(response);
    }

    @Override
    public MultiQueryEntity parse() {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        MultiQueryEntity entity = fill(new MultiQueryEntity(), json);
        JSONArray array = data(json).optJSONArray("parts");
        // Without a parts array the entity gets an empty array, not null, so callers can loop
        // without a check.
        CompletedUploadEntity[] parts = new CompletedUploadEntity[array == null ? 0 : array.length()];
        for (int i = 0; i < parts.length; i++) {
            JSONObject part = array.optJSONObject(i);
            // optInt and optString fall back to 0 and "", so a part lacking partNumber comes out
            // as part 0 with an empty etag.
            parts[i] = new CompletedUploadEntity(part.optInt("partNumber"), part.optString("etag"));
        }
        entity.setParts(parts);
        return entity;
    }
}
