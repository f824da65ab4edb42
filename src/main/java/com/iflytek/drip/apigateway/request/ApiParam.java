/*
 * Read-only description of one request parameter: its key, description, value with the value's
 * reflective Type, and location, exposed through getters only.
 */
package com.iflytek.drip.apigateway.request;

import java.lang.reflect.Type;

/**
 * 请求参数
 */

public class ApiParam {
    String key;
    String description;
    Object value;
    Type valueType;
    String location;

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public Object getValue() {
        return value;
    }

    public String getLocation() {
        return location;
    }

    public Type getValueType() {
        return valueType;
    }
}
