/*
 * Persistent record for one download task, mapped by the cache annotations to the download_task
 * table. The fields declared here add file path, saved file name, MIME type, redirect URL and
 * multi-thread state to those inherited from CommonInfo. Instances come from the no-argument
 * constructor, from individual values or from another instance, and DownloadInfoDao reads and
 * writes them keyed by URL.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import android.os.Bundle;

import com.iflytek.drip.filetransfersdk.cache.annotation.Column;
import com.iflytek.drip.filetransfersdk.cache.annotation.Table;

/**
 * 下载实体类
 */
@Table(name = "download_task")
public class DownloadInfo extends CommonInfo {

    /**
     * 文件存储路径
     */
    @Column(name = "file_path")
    protected String mFilePath;

    /**
     * Name the file is saved under, kept apart from the inherited mFileName;
     * DownloadTaskManager.setInfoFileName writes it.
     */
    @Column(name = "download_file_name")
    protected String mDownloadFileName;

    @Column(name = "mime_type")
    protected String mMimeType;

    /**
     * The redirect URL is stored in the additional_info column, so reading that column yields the
     * redirect URL.
     */
    @Column(name = "additional_info")
    protected String mRedirectUrl;

    /**
     * Per-thread download state kept as one String; nothing in this class parses it.
     */
    @Column(name = "download_task_multi_thread_info")
    protected String mDownloadTaskMultiThreadInfo;

    public DownloadInfo() {
    }

    public DownloadInfo(long dbId, int type, String title, String url,
                        String filePath, String fileName, String downloadFileName,
                        String desc, String specifiedPath,
                        String mimeType, int status, int errorCode, long totleBytes,
                        long currentBytes, String eTag, int retryCnt, String redirectUrl,
                        String downloadTaskMultiThreadInfo, long lastDownloadTime) {
        // Delegates with a null extra Bundle, which reaches setExtra like any other value.
        this(dbId, type, title, url, filePath, fileName, downloadFileName, desc, specifiedPath, mimeType, status,
                errorCode, totleBytes, currentBytes, eTag, retryCnt, redirectUrl, downloadTaskMultiThreadInfo, lastDownloadTime, null);
    }

    public DownloadInfo(long dbId, int type, String title, String url,
                        String filePath, String fileName, String downloadFileName,
                        String desc, String specifiedPath,
                        String mimeType, int status, int errorCode, long totleBytes,
                        long currentBytes, String eTag, int retryCnt, String redirectUrl,
                        String downloadTaskMultiThreadInfo, long lastDownloadTime, Bundle extra) {
        // Assigns each argument to its field; mFlag is not among them and keeps its default.
        mDbId = dbId;
        mType = type;
        mTitle = title;
        mUrl = url;
        mFilePath = filePath;
        mFileName = fileName;
        mDownloadFileName = downloadFileName;
        mDesc = desc;
        mSpecifiedPath = specifiedPath;
        mMimeType = mimeType;
        mStatus = status;
        mTotalBytes = totleBytes;
        mCurrentBytes = currentBytes;
        mErrorCode = errorCode;
        mETag = eTag;
        mRetryCnt = retryCnt;
        mRedirectUrl = redirectUrl;
        mLastDownloadTime = lastDownloadTime;
        mDownloadTaskMultiThreadInfo = downloadTaskMultiThreadInfo;
        // extra goes through setExtra instead of a field, so how the Bundle is stored, including
        // null, is decided by the base class.
        setExtra(extra);
    }

    /**
     * Copies each field of info one by one, including mFlag, which the value constructor leaves
     * out. Strings are shared by reference, and the extra Bundle is handed to setExtra exactly as
     * getExtra returns it. info has to be non-null.
     */
    public DownloadInfo(DownloadInfo info) {
        mDbId = info.getDbId();
        mType = info.getType();
        mTitle = info.getTitle();
        mUrl = info.getUrl();
        mFilePath = info.getFilePath();
        mFileName = info.getFileName();
        mDownloadFileName = info.getmDownloadFileName();
        mDesc = info.getDesc();
        mSpecifiedPath = info.mSpecifiedPath;
        mMimeType = info.getMimeType();
        mStatus = info.getStatus();
        mTotalBytes = info.getTotleBytes();
        mCurrentBytes = info.getCurrentBytes();
        mErrorCode = info.getErrorCode();
        mETag = info.getETag();
        mRetryCnt = info.getRetryCnt();
        mRedirectUrl = info.getRedirectUrl();
        mLastDownloadTime = info.getLastDownloadTime();
        mFlag = info.getFlag();
        mDownloadTaskMultiThreadInfo = info.getDownloadTaskMultiThreadInfo();
        setExtra(info.getExtra());
    }

    public String getDownloadTaskMultiThreadInfo() {
        return mDownloadTaskMultiThreadInfo;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getmDownloadFileName() {
        return mDownloadFileName;
    }

    public void setDownloadTaskMultiThreadInfo(String mDownloadTaskMultiThreadInfo) {
        this.mDownloadTaskMultiThreadInfo = mDownloadTaskMultiThreadInfo;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setRedirectUrl(String mRedirectUrl) {
        this.mRedirectUrl = mRedirectUrl;
    }

    public void setmDownloadFileName(String mDownloadFileName) {
        this.mDownloadFileName = mDownloadFileName;
    }
}
