/*
 * Holds shared integer error codes and sentinel values. TimeoutError sets the same number as
 * ERROR_CODE_801703. RequestError.getErrorCode returns such a stored code unless a network
 * response supplies an HTTP status instead.
 */
package com.iflytek.drip.filetransfersdk.http.common;

public interface HttpErrorCodes {

    int ERROR_CODE_801701 = 801701;
    int ERROR_CODE_801702 = 801702;
    int ERROR_CODE_801703 = 801703;
    int ERROR_CODE_801710 = 801710;

    int ERROR_CODE_801704 = 801704;
    int ERROR_CODE_801705 = 801705;
    int ERROR_CODE_801706 = 801706;
    int ERROR_CODE_801707 = 801707;

    int ERROR_CODE_801801 = 801801;
    int ERROR_CODE_801802 = 801802;
    int ERROR_CODE_801803 = 801803;

    int ERROR_CODE_801811 = 801811;
    int ERROR_CODE_801812 = 801812;
    int ERROR_CODE_801813 = 801813;
    int ERROR_CODE_801814 = 801814;
    int ERROR_CODE_801815 = 801815;
    int ERROR_CODE_801816 = 801816;
    int ERROR_CODE_801817 = 801817;
    int ERROR_CODE_801818 = 801818;

    int ERROR_CODE_901817 = 901817;

    int NONE = 0;
    /**
     * A String, unlike the integer codes here, so it has to be compared with equals.
     */
    String SUCCESS_CODE = "000000";

    // 调用方的异常: local exception(invalid exception)用于赋值
    int INVALID_CODE = -1;

}
