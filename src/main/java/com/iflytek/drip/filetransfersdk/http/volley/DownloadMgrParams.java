/*
 * Settings bundle for downloads and uploads, with no setters. A caller fills the nested Builder
 * through its append methods and calls build, which copies every field and switches the
 * process-wide debug logging flag. A Builder can be seeded from existing params to change a few
 * values and build a new instance. Numbers left unset stay 0, and DownloadMgrCreator treats zero
 * or negative values as absent.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.download.IDownloadNotification;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.AbstractHttpStack;
import com.iflytek.drip.filetransfersdk.logmonitor.MonitorListener;
import com.iflytek.drip.filetransfersdk.upload.IUploadNotification;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

public class DownloadMgrParams {

    /**
     * DownloadMgrCreator hands this to DefaultNetwork. If it is null, the network client gets no
     * stack.
     */
    private AbstractHttpStack httpStack;
    /**
     * Passed to DefaultNetwork along with the stack. The builder keeps it at 0 or above.
     */
    private long sleepMilliSecond;
    private IDownloadNotification downloadNotification;
    private IUploadNotification uploadNotification;

    private DiskCache downloadDiskCache;
    private MonitorListener monitorListener;

    /**
     * The builder starts it at -1, so leaving it unset makes DownloadMgrCreator use its 1,800,000
     * ms default.
     */
    private long networkRecoverTimeMill;
    private long maxUploadFileSize;
    /**
     * Zero or negative makes DownloadMgrCreator fall back to 20000 ms.
     */
    private int timeoutMs;

    private int maxUploadTaskNumber;
    private int maxDownloadTaskNumber;

    /**
     * Starts true in the builder. DownloadMgrCreator returns it as is, with no fallback.
     */
    private boolean networkChangedAfter;
    /**
     * Kept so a seeded Builder can copy it. The constructor also applies it to Logging.
     */
    private boolean isDebug;

    public IDownloadNotification getDownloadNotification() {
        return downloadNotification;
    }

    public IUploadNotification getUploadNotification() {
        return uploadNotification;
    }

    public AbstractHttpStack getHttpStack() {
        return httpStack;
    }

    public long getSleepMilliSecond() {
        return sleepMilliSecond;
    }

    public DiskCache getDownloadDiskCache() {
        return downloadDiskCache;
    }

    public MonitorListener getMonitorListener() {
        return monitorListener;
    }

    public long getNetworkRecoverTimeMill() {
        return networkRecoverTimeMill;
    }

    public long getMaxUploadFileSize() {
        return maxUploadFileSize;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxUploadTaskNumber() {
        return maxUploadTaskNumber;
    }

    public int getMaxDownloadTaskNumber() {
        return maxDownloadTaskNumber;
    }

    public boolean isNetworkChangedAfter() {
        return networkChangedAfter;
    }

    /**
     * Copies every builder field. The last step sets Logging's debug flag for the whole process,
     * so building params with isDebug false turns debug logging off even if it was on before.
     */
    private DownloadMgrParams(Builder builder) {
        this.httpStack = builder.httpStack;
        this.sleepMilliSecond = builder.sleepMilliSecond;
        this.monitorListener = builder.monitorListener;
        this.downloadNotification = builder.downloadNotification;
        this.downloadDiskCache = builder.downloadDiskCache;
        this.networkRecoverTimeMill = builder.networkRecoverTimeMill;
        this.uploadNotification = builder.uploadNotification;
        this.maxUploadFileSize = builder.maxUploadFileSize;
        this.timeoutMs = builder.timeoutMs;
        this.maxUploadTaskNumber = builder.maxUploadTaskNumber;
        this.maxDownloadTaskNumber = builder.maxDownloadTaskNumber;
        this.networkChangedAfter = builder.networkChangedAfter;
        this.isDebug = builder.isDebug;
        Logging.setDebugLogging(builder.isDebug);
    }

    /**
     * Mutable collector of settings. Each append method returns the builder for chaining, and
     * build can be called several times to produce independent params.
     */
    public static class Builder {

        private AbstractHttpStack httpStack;
        private long sleepMilliSecond;
        private IDownloadNotification downloadNotification;
        private IUploadNotification uploadNotification;

        private DiskCache downloadDiskCache;
        private MonitorListener monitorListener;

        /**
         * Starts at -1 rather than 0. DownloadMgrCreator treats both as unset.
         */
        private long networkRecoverTimeMill = -1;
        private long maxUploadFileSize;
        private int timeoutMs;

        private int maxUploadTaskNumber;
        private int maxDownloadTaskNumber;

        /**
         * Starts true, matching what DownloadMgrCreator answers when no params exist.
         */
        private boolean networkChangedAfter = true;
        private boolean isDebug;

        public Builder() {
        }

        /**
         * Seeds every field from existing params so a caller can change a few settings and build
         * again. A null argument leaves the plain defaults, including -1 and true.
         */
        public Builder(DownloadMgrParams downloadMgrParams) {
            if (downloadMgrParams == null) {
                return;
            }
            this.httpStack = downloadMgrParams.httpStack;
            this.sleepMilliSecond = downloadMgrParams.sleepMilliSecond;
            this.downloadNotification = downloadMgrParams.downloadNotification;
            this.downloadDiskCache = downloadMgrParams.downloadDiskCache;
            this.monitorListener = downloadMgrParams.monitorListener;
            this.networkRecoverTimeMill = downloadMgrParams.networkRecoverTimeMill;
            this.uploadNotification = downloadMgrParams.uploadNotification;
            this.maxUploadFileSize = downloadMgrParams.maxUploadFileSize;
            this.timeoutMs = downloadMgrParams.timeoutMs;
            this.maxUploadTaskNumber = downloadMgrParams.maxUploadTaskNumber;
            this.maxDownloadTaskNumber = downloadMgrParams.maxDownloadTaskNumber;
            this.networkChangedAfter = downloadMgrParams.networkChangedAfter;
            this.isDebug = downloadMgrParams.isDebug;
        }

        public Builder appendHttpStack(AbstractHttpStack httpStack) {
            this.httpStack = httpStack;
            return this;
        }

        public Builder appendSleepMilliSecond(long sleepMilliSecond) {
            // A negative sleep is clamped, so -5 becomes 0. The other append methods store their
            // argument without checks.
            if (sleepMilliSecond < 0) {
                sleepMilliSecond = 0;
            }
            this.sleepMilliSecond = sleepMilliSecond;
            return this;
        }

        public Builder appendDownloadNotification(IDownloadNotification downloadNotification) {
            this.downloadNotification = downloadNotification;
            return this;
        }

        public Builder appendDownloadDiskCache(DiskCache downloadDiskCache) {
            this.downloadDiskCache = downloadDiskCache;
            return this;
        }

        public Builder appendMonitorListener(MonitorListener monitorListener) {
            this.monitorListener = monitorListener;
            return this;
        }

        /**
         * Not clamped. Any value of 0 or below makes DownloadMgrCreator use its default.
         */
        public Builder appendNetworkRecoverTimeMill(long networkRecoverTimeMill) {
            this.networkRecoverTimeMill = networkRecoverTimeMill;
            return this;
        }

        public Builder appendUploadNotification(IUploadNotification uploadNotification) {
            this.uploadNotification = uploadNotification;
            return this;
        }

        public Builder appendMaxUploadFileSize(long maxUploadFileSize) {
            this.maxUploadFileSize = maxUploadFileSize;
            return this;
        }

        public Builder appendTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        /**
         * Stored as given. DownloadMgrCreator uses the value only if it is positive and returns 0
         * otherwise.
         */
        public Builder appMaxUploadTaskNumber(int maxUploadTaskNumber) {
            this.maxUploadTaskNumber = maxUploadTaskNumber;
            return this;
        }

        public Builder appendMaxDownloadTaskNumber(int maxDownloadTaskNumber) {
            this.maxDownloadTaskNumber = maxDownloadTaskNumber;
            return this;
        }

        public Builder appendNetworkChangedAfter(boolean networkChangedAfter) {
            this.networkChangedAfter = networkChangedAfter;
            return this;
        }

        /**
         * Takes effect only when build runs, because the constructor is what pushes the flag to
         * Logging.
         */
        public Builder appendIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Every call creates new params and resets the global debug logging flag from isDebug.
         */
        public DownloadMgrParams build() {
            return new DownloadMgrParams(this);
        }

    }

}
