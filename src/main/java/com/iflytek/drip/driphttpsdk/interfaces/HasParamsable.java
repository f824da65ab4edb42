package com.iflytek.drip.driphttpsdk.interfaces;

import java.util.Map;

/**
 * A builder that takes query parameters.
 */
public interface HasParamsable {

    Object addParams(String key, String value);

    Object params(Map<String, String> params);
}
