/*
 * Holds a list of ApiParam entries, exposed through one getter.
 */
package com.iflytek.drip.apigateway.request;

import java.util.List;

/**
 * 请求参数列表
 */

public class ParamList {
    List<ApiParam> params;

    public List<ApiParam> getParams() {
        return params;
    }
}
