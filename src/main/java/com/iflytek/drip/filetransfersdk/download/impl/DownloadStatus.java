/*
 * Integer download states and three predicates that group them; the values match the CODE_*
 * constants in DownloadConstants.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

/**
 * 下载状态定义。
 */
public class DownloadStatus {

    /**
     * 状态未知。
     */
    public static final int STATUS_UNKNOWN = -1;

    /**
     * 正在等待下载。
     */
    public static final int STATUS_WAITING = 0;
    /**
     * 已在队列中准备就绪，等待下载。
     */
    public static final int STATUS_PENDDING = 1;

    /**
     * Sits between pending (1) and running (3) and counts as started in isAlreadyStarted.
     */
    public static final int STATUS_STARTED = 2;

    /**
     * 正在下载。
     */
    public static final int STATUS_RUNNING = 3;

    /**
     * 暂停下载。
     */
    public static final int STATUS_STOPPED = 5;

    /**
     * 下载完成。
     */
    public static final int STATUS_FINISHED = 4;

    /**
     * 下载错误。
     */
    public static final int STATUS_ERROR = 6;

    /**
     * 开始安装。
     */
    public static final int STATUS_INSTALL_STARTED = 7;

    /**
     * 安装完成。
     */
    public static final int STATUS_INSTALL_FINISHED = 8;

    /**
     * @return 此下载是否已经结束
     */
    public static boolean isAlreadyFinished(int status) {
        // Install started (7) counts as finished here, while error (6) and stopped (5) do not.
        if (status == STATUS_FINISHED || status == STATUS_INSTALL_FINISHED
                || status == STATUS_INSTALL_STARTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAlreadyStarted(int status) {

        // Waiting (0) is excluded, so only pending, started or running tasks return true.
        return status == STATUS_PENDDING || status == STATUS_STARTED || status == STATUS_RUNNING;
    }

    public static boolean isStatusStopped(int status) {

        // Finished (4) also counts as stopped, so a finished task passes both this and
        // isAlreadyFinished.
        return status == STATUS_STOPPED || status == STATUS_FINISHED;
    }
}
