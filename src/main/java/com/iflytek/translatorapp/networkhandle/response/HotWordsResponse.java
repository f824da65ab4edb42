/*
 * Response model for a hot word list: data wraps hotWordList, and each HotWord pairs a word with
 * its source and target language codes and its translated text.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class HotWordsResponse extends BaseResponse {


    public Result data;



    /**
     * Includes the inherited code, message, tip and traceId next to data.
     */
    @Override
    public String toString() {
        return "HotWordsResponse{" +
                "data=" + data +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", tip='" + tip + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    public static class Result implements Serializable {
        public List<HotWord> hotWordList;

        @Override
        public String toString() {
            // hotWordList is printed through List.toString, which calls each HotWord's toString,
            // so logging the response shows every entry.
            return "Result{" +
                    "hotWordList=" + hotWordList +
                    '}';
        }
    }
    public static class HotWord implements Serializable {
        /**
         * If nothing assigns id it stays 0, since a primitive int cannot be null.
         */
        public int id;
        public String hotWord;
        public String srcLang;
        public String targetLang;
        public String transText;
        @Override
        public String toString() {
            return "HotWord{" +
                    "id=" + id +
                    ", hotWord='" + hotWord + '\'' +
                    ", srcLang='" + srcLang + '\'' +
                    ", targetLang='" + targetLang + '\'' +
                    ", transText='" + transText + '\'' +
                    '}';
        }
    }
}
