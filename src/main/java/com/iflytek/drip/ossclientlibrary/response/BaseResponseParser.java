package com.iflytek.drip.ossclientlibrary.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an OSS reply, a JSON object with code, message and an optional data object. A reply that
 * is not JSON parses to null.
 */
public class BaseResponseParser {

    protected String response;

    public BaseResponseParser(String response) {
        this.response = response;
    }

    public BaseEntity parse() {
        JSONObject json = toJson();
        return json == null ? null : fill(new BaseEntity(), json);
    }

    protected JSONObject toJson() {
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    protected <T extends BaseEntity> T fill(T entity, JSONObject json) {
        entity.setCode(json.optString("code"));
        entity.setMessage(json.optString("message"));
        return entity;
    }

    /**
     * The reply's data object, or an empty one when it has none.
     */
    protected JSONObject data(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
