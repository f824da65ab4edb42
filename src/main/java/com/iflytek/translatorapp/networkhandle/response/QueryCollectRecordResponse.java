/*
 * Response model for collected translation records: data wraps a count and a list of
 * TranslationRecord entries, and toString prints data with the inherited code, message, tip and
 * traceId.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class QueryCollectRecordResponse extends BaseResponse {
    public Result data;

    @Override
    public String toString() {
        return "QueryCollectRecordResponse{" +
                "data=" + data +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", tip='" + tip + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    /**
     * count and list are separate fields, so nothing here keeps count equal to list.size().
     */
    public static class Result implements Serializable{
        public int count;
        public List<TranslationRecord> list;
    }
    /**
     * This TranslationRecord is a separate type from the one in GetTransRecordResponse and lacks
     * recordId, isCollect and useLang, so the two cannot be assigned to each other.
     */
    public static class TranslationRecord implements Serializable{

        public String id;
        public String iatText;
        public String transText;
        public String srcLang;
        public String targetLang;
        public String srcAudioUrl;
        public String ttsAudioUrl;
        public String scene;
        public String createTime;

        @Override
        public String toString() {
            return "TranslationRecord{" +
                    "id='" + id + '\'' +
                    ", iatText='" + iatText + '\'' +
                    ", transText='" + transText + '\'' +
                    ", srcLang='" + srcLang + '\'' +
                    ", targetLang='" + targetLang + '\'' +
                    ", srcAudioUrl='" + srcAudioUrl + '\'' +
                    ", ttsAudioUrl='" + ttsAudioUrl + '\'' +
                    ", scene='" + scene + '\'' +
                    ", createTime='" + createTime + '\'' +
                    '}';
        }
    }
}
