/*
 * Holds the outcome of a finished request: a success flag and an optional user id and phone number
 * fixed at construction, plus a payload attached later.
 */
package com.iflytek.assistsdk.upload;

public class BaseResponse {
    private boolean mSuccess;
    private String mPhoneNo;
    private String mUid;
    /**
     * This stays null until setData is called.
     */
    private Object mData;

    public BaseResponse(boolean success, String uid, String phoneNo) {
        mSuccess = success;
        mUid = uid;
        mPhoneNo = phoneNo;
    }

    public Object getData() {
        return mData;
    }

    public String getPhoneNo() {
        return mPhoneNo;
    }

    public String getUid() {
        return mUid;
    }
    public boolean isSuccess() {
        return mSuccess;
    }

    public void setData(Object data) {
        mData = data;
    }
}
