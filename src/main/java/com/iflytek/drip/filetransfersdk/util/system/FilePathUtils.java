package com.iflytek.drip.filetransfersdk.util.system;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * External storage path and request header helpers.
 */
public final class FilePathUtils {

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
    
    /**
     * Reads the "external_request_headers" entry, a JSON array of objects, into one header map.
     * 
     * @param bundle
     *            the bundle holding the headers
     * @return the headers, or null if the bundle or entry is missing
     */
    public static Map<String, String> parseRequestHeaders(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String requestHeaders = bundle.getString("external_request_headers");
        if (TextUtils.isEmpty(requestHeaders)) {
            return null;
        }
        Map<String, String> headers = null;
        try {
            // A malformed array leaves headers null; a failure after that point returns whatever
            // entries were already copied.
            JSONArray jsonArray = new JSONArray(requestHeaders);
            headers = new HashMap<String, String>();
            int length = jsonArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject json = jsonArray.optJSONObject(index);
                // Keys from all objects merge into one map, so a repeated key keeps the value from
                // the later object. Empty keys are dropped.
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        headers.put(key, json.optString(key));
                    }
                }
            }
        } catch (Exception e) {
            Logging.e("FilePathUtils", "", e);
        }
        return headers;
    }
}
