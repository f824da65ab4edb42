package com.iflytek.statssdk.interfaces;

import com.iflytek.statssdk.upload.OnRequestEndListener;

import java.util.List;
import java.util.Map;

/**
 * Sends formatted logs, keyed by log name.
 */
public interface ILogUploadInterface {

    /**
     * @return whether a request was sent; only then is the listener called
     */
    boolean uploadLog(int trigger, Map<String, List<String>> data, OnRequestEndListener listener);
}
