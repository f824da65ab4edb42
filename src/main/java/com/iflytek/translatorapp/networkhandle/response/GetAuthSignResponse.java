/*
 * Response model whose data holds a single encryptResult string, nested in a Serializable Result.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;

/**
 * 签名
 */
public class GetAuthSignResponse extends BaseResponse {


    public Result data;

    /**
     * Prints data under the label result and leaves out the inherited code and message fields.
     */
    @Override
    public String toString() {
        return "GetAuthSignResponse{" +
                "result=" + data +
                '}';
    }

    public static class Result implements Serializable {

        public String encryptResult;

        @Override
        public String toString() {
            return "Result{" +
                    "encryptResult='" + encryptResult + '\'' +
                    '}';
        }
    }
}
