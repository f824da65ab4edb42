/*
 * Holds the persisted state of one upload task in the upload_task table. It adds to the common
 * task fields the upload progress, the local file's modification time, a chunk counter and the
 * list of sent chunk indexes. The field constructors and the copy constructor fill the inherited
 * fields directly. isFileBeModified compares the stored time and size with the file's current
 * values to detect a changed file.
 */
package com.iflytek.drip.filetransfersdk.upload;

import android.os.Bundle;

import com.iflytek.drip.filetransfersdk.cache.annotation.Column;
import com.iflytek.drip.filetransfersdk.cache.annotation.Table;
import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;

@Table(name = "upload_task")
public class UploadInfo extends CommonInfo {


    /**
     * @Description 上传表的字段
     */
    @Column(name = "real_upload_size")
    protected long realUploadSize; // 当前已上传的大小
    /**
     * Comma-separated chunk indexes, for example "0,2,5"; null or empty means none are recorded
     * yet.
     */
    @Column(name = "already_upload_index")
    protected String alreadyUploadIndex; // 已上传分块索引
    /**
     * Last-modified time of the local file, refreshed when the task is reset and compared by
     * isFileBeModified.
     */
    @Column(name = "file_modify_time")
    protected long fileModifyTime;
    /**
     * Incremented once per accepted chunk response.
     */
    @Column(name = "file_upload_number")
    protected int uploadNumber;

    /**
     * Leaves every field at its default.
     */
    public UploadInfo() {
    }

    /**
     * 构造函数
     */
    public UploadInfo(long id, int type, String title, String url, String fileName, String desc,
                      String specifiedPath, int status, int errorCode, long totleBytes, long currentBytes,
                      long realUploadSize, long fileModifyTime, int uploadNumber,int retryCnt, long lastDownloadTime, String eTag,String alreadyUploadIndex) {
        // Delegates to the full constructor with a null extra bundle.
        this(id, type, title, url, fileName, desc, specifiedPath, status, errorCode, totleBytes, currentBytes,
                realUploadSize, fileModifyTime, uploadNumber,retryCnt, lastDownloadTime, eTag, alreadyUploadIndex,null);
    }

    /**
     * 构造函数
     */
    public UploadInfo(long id, int type, String title, String url, String fileName, String desc,
                      String specifiedPath, int status, int errorCode, long totleBytes, long currentBytes,
                      long realUploadSize, long fileModifyTime, int uploadNumber,int retryCnt, long lastDownloadTime, String eTag,String alreadyUploadIndex,Bundle bundle) {
        this.mDbId = id;
        this.mType = type;
        this.mTitle = title;
        this.mUrl = url;
        this.mFileName = fileName;
        this.mDesc = desc;
        this.mSpecifiedPath = specifiedPath;
        this.mStatus = status;
        this.mTotalBytes = totleBytes;
        this.mCurrentBytes = currentBytes;
        this.realUploadSize = realUploadSize;
        this.fileModifyTime = fileModifyTime;
        this.uploadNumber = uploadNumber;
        this.mErrorCode = errorCode;
        this.mETag = eTag;
        this.alreadyUploadIndex = alreadyUploadIndex;
        this.mRetryCnt = retryCnt;
        this.mLastDownloadTime = lastDownloadTime;
        setExtra(bundle);
    }

    /**
     * 拷贝函数
     */
    public UploadInfo(UploadInfo info) {
        // Field-by-field copy of another info: the strings are shared, and the extra bundle is
        // passed through setExtra.
        this.mDbId = info.getDbId();
        this.mType = info.getType();
        this.mTitle = info.getTitle();
        this.mUrl = info.getUrl();
        this.mFileName = info.getFileName();
        this.mDesc = info.getDesc();
        this.mSpecifiedPath = info.mSpecifiedPath;
        this.mStatus = info.getStatus();
        this.mTotalBytes = info.getTotleBytes();
        this.mCurrentBytes = info.getCurrentBytes();
        this.realUploadSize = info.getRealUploadSize();
        this.fileModifyTime = info.getFileModifyTime();
        this.uploadNumber = info.getUploadNumber();
        this.mErrorCode = info.getErrorCode();
        this.mETag = info.mETag;
        this.mRetryCnt = info.getRetryCnt();
        this.mLastDownloadTime = info.getLastDownloadTime();
        // Only this constructor copies the flag; the field constructors leave it at its default.
        this.mFlag = info.getFlag();
        this.alreadyUploadIndex = info.getAlreadyUploadIndex();
        setExtra(info.getExtra());
    }

    public String getAlreadyUploadIndex() {
        return alreadyUploadIndex;
    }

    public long getFileModifyTime() {
        return fileModifyTime;
    }

    public long getRealUploadSize() {
        return realUploadSize;
    }

    public int getUploadNumber() {
        return uploadNumber;
    }

    /**
     * True when either the modification time or the size differs from what was stored. For
     * example, stored values of 1000 ms and 2048 bytes checked against a file now at 1000 ms and
     * 4096 bytes give true. Both values must match for false.
     */
    public boolean isFileBeModified(long modifyTime, long totleBytes) {
        if (modifyTime != fileModifyTime || this.getTotleBytes() != totleBytes) {
            return true;
        }
        return false;
    }

    public void setAlreadyUploadIndex(String alreadyUploadIndex) {
        this.alreadyUploadIndex = alreadyUploadIndex;
    }

    public void setFileModifyTime(long fileModifyTime) {
        this.fileModifyTime = fileModifyTime;
    }

    public void setRealUploadSize(long realUploadSize) {
        this.realUploadSize = realUploadSize;
    }

    public void setUploadNumber(int uploadNumber) {
        this.uploadNumber = uploadNumber;
    }
}
