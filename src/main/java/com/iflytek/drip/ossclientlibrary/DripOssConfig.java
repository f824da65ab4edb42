/*
 * Holds the upload client's settings, filled through the nested Builder and copied into private
 * fields when build() runs; only getters are exposed, so a built config does not change. Values
 * never set keep the Builder defaults: 1 task per business, a 20000 ms timeout, and zero, false or
 * null for the rest. DripOssClient reads these to set up logging, the upload manager, the
 * download-manager params and each request's record folder and timeout.
 */
package com.iflytek.drip.ossclientlibrary;

public class DripOssConfig {

    /**
     * 支持上传任务的数量
     */
    private int maxUploadTotalTaskNumber;

    /**
     * Passed to the upload manager at client construction as the overall task limit.
     */
    public int getMaxUploadTotalTaskNumber() {
        return maxUploadTotalTaskNumber;
    }

    /**
     * 每个业务支持上传任务的数量
     */
    private int maxUploadTaskNumber;

    /**
     * 支持上传文件的最大体积
     */
    private long maxFileUploadSize;

    /**
     * 网络超时
     */
    private int timeOutMills;

    /**
     * 休眠时间
     */
    private int sleepTimeMills;

    /**
     * Switches debug output for the DNS log, the stats logger and the download manager.
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 是否是调试模式
     */
    private boolean isDebug;

    /**
     * 断点记录文件存放的文件夹
     */
    private String recordPath;

    /**
     * 日志内容中的tag
     */
    private String logTag;

    /**
     * Every Builder field is copied, so later Builder changes do not affect a config already
     * built.
     */
    private DripOssConfig(Builder builder) {
        this.maxUploadTotalTaskNumber = builder.maxUploadTotalTaskNumber;
        this.maxFileUploadSize = builder.maxFileUploadSize;
        this.timeOutMills = builder.timeOutMills;
        this.sleepTimeMills = builder.sleepTimeMills;
        this.recordPath = builder.recordPath;
        this.isDebug = builder.isDebug;
        this.logTag = builder.logTag;
        this.maxUploadTaskNumber = builder.maxUploadTaskNumber;
    }

    public String getLogTag() {
        return logTag;
    }

    public long getMaxFileUploadSize() {
        return maxFileUploadSize;
    }

    /**
     * Goes to the download-manager params, separately from the overall task limit.
     */
    public int getMaxUploadTaskNumber() {
        return maxUploadTaskNumber;
    }

    /**
     * Given to multipart upload and cancel requests; stays null if the Builder never set it.
     */
    public String getRecordPath() {
        return recordPath;
    }

    public int getSleepTimeMills() {
        return sleepTimeMills;
    }

    /**
     * Used both for the download manager and for init and cancel requests.
     */
    public int getTimeOutMills() {
        return timeOutMills;
    }

    public static class Builder {

        /**
         * 支持上传任务的数量
         */
        private int maxUploadTotalTaskNumber;

        /**
         * Without this call the overall task limit stays 0.
         */
        public Builder appendMaxUploadTotalTaskNumber(int val) {
            maxUploadTotalTaskNumber = val;
            return this;
        }

        /**
         * 每个业务支持上传任务的数量
         */
        private int maxUploadTaskNumber = 1;

        public Builder appendMaxUploadTaskNumber(int val) {
            maxUploadTaskNumber = val;
            return this;
        }

        /**
         * 支持上传文件的最大体积
         */
        private long maxFileUploadSize;

        public Builder appendMaxFileUploadSize(long val) {
            this.maxFileUploadSize = val;
            return this;
        }

        /**
         * 网络超时
         */
        private int timeOutMills = 20000;

        public Builder appendTimeOutMills(int val) {
            this.timeOutMills = val;
            return this;
        }

        /**
         * 休眠时间
         */
        private int sleepTimeMills;

        public Builder appendSleepTimeMills(int val) {
            sleepTimeMills = val;
            return this;
        }

        /**
         * 是否是调试模式
         */
        private boolean isDebug;

        public Builder appendIsDebug(boolean val) {
            isDebug = val;
            return this;
        }

        /**
         * 断点记录文件存放的文件夹
         */
        private String recordPath;

        public Builder appendRecordPath(String val) {
            recordPath = val;
            return this;
        }

        /**
         * 日志内容中的tag
         */
        private String logTag;

        public Builder appendLogTag(String val) {
            logTag = val;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values, so one Builder can
         * produce several configs.
         */
        public DripOssConfig build() {
            return new DripOssConfig(this);
        }

    }
}
