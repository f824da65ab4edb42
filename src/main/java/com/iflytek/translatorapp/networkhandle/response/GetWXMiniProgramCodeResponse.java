/*
 * Response model whose data carries one codeUrl string; toString prints it with the inherited
 * code, message, tip and traceId.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;

public class GetWXMiniProgramCodeResponse extends BaseResponse {
    public Data data;

    @Override
    public String toString() {
        return "GetWXMiniProgramCodeResponse{" +
                "data=" + data +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", tip='" + tip + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }
    public static class Data implements Serializable {
        /**
         * codeUrl is kept as a plain string; nothing here checks that it is a well-formed URL.
         */
        public String codeUrl;

        @Override
        public String toString() {
            return "Data{" +
                    "codeUrl='" + codeUrl + '\'' +
                    '}';
        }
    }
}
