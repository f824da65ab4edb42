package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * wx/getShareSpcode: a mini-program code image for a page and scene.
 */
public class GetWXMiniProgramCodeRequest extends BaseRequest {
    public Param param;

    public static class Param {
        public String page;
        public String scene;
        public String type;
    }
}
