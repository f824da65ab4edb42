/*
 * Login result model: data carries the user's identifiers and profile strings, and toString prints
 * them with the inherited code, message, tip and traceId.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;

/**
 * 登录返回结果
 */
public class LoginResponse extends BaseResponse {


    public Data data;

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
     * All fields, gender included, are plain strings taken as delivered; nothing here validates or
     * parses them.
     */
    public static class Data implements Serializable {

        public String userId;
        public String unionId;
        public String sid;
        public String userName;
        public String nickName;
        public String figureUrl;
        public String gender;

        /**
         * Prints every field in full, so logging this object writes all identifiers as they are.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "userId='" + userId + '\'' +
                    ", unionId='" + unionId + '\'' +
                    ", sid='" + sid + '\'' +
                    ", userName='" + userName + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", figureUrl='" + figureUrl + '\'' +
                    ", gender='" + gender + '\'' +
                    '}';
        }
    }

}
