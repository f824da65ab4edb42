package com.iflytek.translatorapp.networkhandle.base;

import java.io.Serializable;

/**
 * The status part of every gateway answer. code "000000" is success; any other code comes with
 * a message.
 */
public class BaseResponse implements Serializable {
    public String code;
    public String message;
    public String tip;
    public String traceId;
}
