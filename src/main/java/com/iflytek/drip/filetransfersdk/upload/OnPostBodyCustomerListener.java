package com.iflytek.drip.filetransfersdk.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the business shape each block request of an upload: its URL and headers before it is sent,
 * its body, and whether the server's reply counts as success.
 */
public interface OnPostBodyCustomerListener {

    /**
     * Called before block {@code currentTask} (numbered from 1) is requested.
     */
    void onStart(UploadInfo uploadInfo, int currentTask);

    HashMap<String, String> appendCustomHeader(HashMap<String, String> headerMap, UploadInfo uploadInfo);

    /**
     * Returns the body to send for block {@code blockIndex} (numbered from 1), just read into
     * buffer; may add headers describing it.
     */
    byte[] bodyCustom(byte[] buffer, UploadInfo uploadInfo, int blockIndex, Map<String, String> headers);

    boolean isSuccess(String responseStr, UploadInfo uploadInfo);

    void onResponse(UploadInfo uploadInfo, Map<String, String> headers);

    void onFinish(UploadInfo uploadInfo);
}
