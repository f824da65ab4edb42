/*
 * Holds the body of a trans/uploadRecord call: one Params with the scene, both languages, both
 * texts and audio URLs, and the user's ids. Params has no constructor, so unset fields stay null.
 */
package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/uploadRecord: stores one translation of the user on the server.
 */
public class UploadTransRecordRequest extends BaseRequest {
    public Params param;

    public static class Params {
        public String scene;
        public String srcLang;
        public String targetLang;
        public String srcText;
        public String srcAudioUrl;
        public String targetText;
        public String targetAudioUrl;
        public String userId;
        public String unionId;
        public String useLang;
    }
}
