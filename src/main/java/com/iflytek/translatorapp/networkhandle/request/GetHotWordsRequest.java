package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/getHotWords: the current hot words, no parameters.
 */
public class GetHotWordsRequest extends BaseRequest {
    public Params param;

    public static class Params {
    }
}
