package com.iflytek.translatorapp.logging2;

/**
 * 日志开关
 */
public interface LogSwitch {

    /**
     * 判断日志开关
     */
    boolean isEnabled();

    /**
     * 释放日志资源
     */
    void release();
}
