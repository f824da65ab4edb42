/*
 * Response model for fetched translation records: data wraps a count and a list of
 * TranslationRecord entries, each holding source and target text, language codes, audio URLs,
 * scene, a collect flag and a creation time.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取翻译记录
 */
public class GetTransRecordResponse extends BaseResponse {


    public Result data;

    /**
     * Includes the inherited code, message, tip and traceId fields alongside data.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "data=" + data +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", tip='" + tip + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }
    /**
     * count and list are set independently, so nothing here keeps count equal to list.size().
     */
    public static class Result implements Serializable{
        public int count;
        public List<TranslationRecord> list;
    }
    /**
     * Unlike the collect-query record type, this one also carries recordId, isCollect and useLang;
     * createTime is kept as an unparsed string.
     */
    public static class TranslationRecord implements Serializable{

        public String id;
        public String recordId;
        public String iatText;
        public String transText;
        public String srcLang;
        public String targetLang;
        public String srcAudioUrl;
        public String ttsAudioUrl;
        public String scene;
        public boolean isCollect;
        public String createTime;
        public String useLang;

        @Override
        public String toString() {
            return "TranslationRecord{" +
                    "id='" + id + '\'' +
                    ", recordId='" + recordId + '\'' +
                    ", iatText='" + iatText + '\'' +
                    ", transText='" + transText + '\'' +
                    ", srcLang='" + srcLang + '\'' +
                    ", targetLang='" + targetLang + '\'' +
                    ", srcAudioUrl='" + srcAudioUrl + '\'' +
                    ", ttsAudioUrl='" + ttsAudioUrl + '\'' +
                    ", scene='" + scene + '\'' +
                    ", isCollect=" + isCollect +
                    ", createTime='" + createTime + '\'' +
                    ", useLang='" + useLang + '\'' +
                    '}';
        }
    }

}
