package com.iflytek.drip.filetransfersdk.http.common;

/**
 * An HTTP transfer task, known to its manager by id and type.
 */
public interface BaseHttpRequest {

    long getId();

    int getType();

    void cancel();

    boolean isCancel();
}
