/*
 * Holds the code and message that every OSS reply carries; reply-specific entities extend it and
 * add their data fields.
 */
package com.iflytek.drip.ossclientlibrary.response;

/**
 * The common part of every OSS reply: {"code": "...", "message": "..."}. "000000" is success.
 */
public class BaseEntity {

    public static final String SUCCESS_CODE = "000000";

    private String code;

    private String message;

    public boolean isSuccess() {
        // The constant is on the left, so a null code counts as failure instead of throwing.
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
