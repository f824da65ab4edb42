/*
 * Logout result model whose data payload has no fields; toString prints only data, not the
 * inherited fields.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;

/**
 * 退出登陆
 */
public class LogoutResponse extends BaseResponse {

    public Data data;

    @Override
    public String toString() {
        return "LogoutResponse{" +
                "data=" + data +
                '}';
    }

    public static class Data implements Serializable {
    }
}
