/*
 * Holds the state shared by upload and download tasks: path, name, url, type, status, progress,
 * retry count, title and a flag word, with most fields tagged @Column for the CacheSupport base.
 * The is* accessors and getSupportNetType read the flag word through DownloadFlag masks, and
 * setVisibility edits only its visible bit. Extras are kept as a Bundle and also as its marshalled
 * bytes in the extra column; Parcel converts them when setExtra is called, and the first getExtra
 * decodes the bytes lazily.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import android.os.Bundle;
import android.os.Parcel;

import com.iflytek.drip.filetransfersdk.cache.annotation.Column;
import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;

/**
 * The basic information
 */
public abstract class CommonInfo extends CacheSupport {

    /**
     * download or upload file path,null is default
     */
    @Column(name = "specified_path")
    protected String mSpecifiedPath;

    /**
     * download or upload file name
     */
    @Column(name = "file_name")
    protected String mFileName;

    /**
     * upload file url or download url
     */
    @Column(name = "url")
    protected String mUrl;

    /**
     * upload file type or download type
     */
    @Column(name = "type")
    protected int mType;

    /**
     * http response check
     */
    @Column(name = "etag")
    protected String mETag;

    /**
     * upload file status or  download status
     */
    @Column(name = "status")
    protected int mStatus;

    /**
     * upload file error code or  download error code
     */
    @Column(name = "error_code")
    protected int mErrorCode = -1;

    /**
     * upload file info flag or  download info flag
     */
    @Column(name = "flag")
    protected int mFlag;

    /**
     * upload file timestamp
     */
    @Column(name = "last_download")
    protected long mLastDownloadTime;

    /**
     * uploaded or downloaded bytes so far
     */
    @Column(name = "current_length")
    protected long mCurrentBytes;

    /**
     * upload file total size or download file total size
     */
    @Column(name = "total_length")
    protected long mTotalBytes;

    /**
     * upload error retry times or download error retry times
     */
    @Column(name = "retry_cnt")
    protected int mRetryCnt;

    /**
     * show name in notification
     */
    @Column(name = "title")
    protected String mTitle;

    /**
     * description download or upload file
     */
    @Column(name = "desc")
    protected String mDesc;

    /**
     * extra info
     */
    @Column(name = "extra")
    protected byte[] mExtraInByte;

    protected boolean mRecoverInWifi;

    /**
     * Decoded form of mExtraInByte; null until setExtra or the first successful getExtra.
     */
    protected Bundle mExtra;

    /**
     * Marshals the Bundle into raw Parcel bytes and returns null when there is no Bundle; the
     * parcel is recycled in finally whether marshalling returns or throws.
     */
    private byte[] getByteExtra() {
        if (null == mExtra) {
            return null;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            mExtra.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Reverses getByteExtra; null bytes clear the Bundle.
     */
    private void setByteExtra(byte[] extra) {
        if (null == extra) {
            mExtra = null;
        } else {
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                parcel.unmarshall(extra, 0, extra.length);
                // unmarshall leaves the read position at the end of the data, so it must be reset
                // to 0 or readBundle would read nothing.
                parcel.setDataPosition(0);
                mExtra = (Bundle) parcel.readBundle();
            } finally {
                if (null != parcel) {
                    parcel.recycle();
                }
            }
        }
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getETag() {
        return mETag;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * The first call after loading builds the Bundle from mExtraInByte; if those bytes are null
     * the Bundle stays null, and decoding is tried again on the next call.
     */
    public Bundle getExtra() {
        if (null == mExtra) {
            setByteExtra(mExtraInByte);
        }

        return mExtra;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getFlag() {
        return mFlag;
    }

    public long getLastDownloadTime() {
        return mLastDownloadTime;
    }

    public int getRetryCnt() {
        return mRetryCnt;
    }

    public String getSpecifiedPath() {
        return mSpecifiedPath;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * 返回flag中的网络设置部分
     */
    public int getSupportNetType() {
        // Keeps only the 0x20 and 0x40 network bits; for example, a flag of 0x61 yields 0x60 and
        // 0x21 yields 0x20.
        return mFlag & DownloadFlag.FLAG_NET_MASK;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getTotleBytes() {
        return mTotalBytes;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 是否覆盖
     */
    public boolean isCover() {
        // Each flag test requires every bit of its mask; with these single-bit masks that means
        // the one bit is set.
        return (mFlag & DownloadFlag.FLAG_COVER) == DownloadFlag.FLAG_COVER;
    }

    /**
     * 是否删除未完成的任务
     */
    public boolean isDeleteDB() {
        return (mFlag & DownloadFlag.FLAG_DELETEDB) == DownloadFlag.FLAG_DELETEDB;
    }

    public boolean isInstall() {
        return (mFlag & DownloadFlag.FLAG_INSTALL) == DownloadFlag.FLAG_INSTALL;
    }

    public boolean isRange() {
        return (mFlag & DownloadFlag.FLAG_RANG) == DownloadFlag.FLAG_RANG;
    }

    public boolean isRecoverInWifi() {
        return mRecoverInWifi;
    }

    public boolean isVisibility() {
        // Visible when bit 0x01 is set; for example, flag 0x21 is visible and 0x20 is not.
        return (mFlag & DownloadFlag.FLAG_VISIABLE) == DownloadFlag.FLAG_VISIABLE;
    }

    public void setCurrentBytes(long currentSize) {
        mCurrentBytes = currentSize;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setETag(String ETag) {
        mETag = ETag;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setExtra(Bundle extra) {
        // The bytes are a snapshot taken at this call, so later changes to the same Bundle reach
        // mExtraInByte only through another setExtra; null clears both.
        mExtra = extra;
        mExtraInByte = getByteExtra();
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * flag用来保存下载任务的配置。
     * flag对应网络类型的英文16进制如下：(需要)
     * Integer.toHexString(DownloadFlag.FLAG_NET_WIFI)---20
     * Integer.toHexString(DownloadFlag.FLAG_NET_ALL)---40
     * <p>
     * flag对应下载任务是否可见：
     * 1--可见
     * 0--不可见
     * <p>
     * flag对应界面显示信息及通知是否显示的设置：(需要)
     * 通知显示的UI设置：
     * 前台通知：Integer.toHexString(DownloadFlag.FLAG_UI_FORE_DIALOG)---100000
     * 后台通知：Integer.toHexString(DownloadFlag.FLAG_UI_BACK)---40000
     * 前后台均显示通知：Integer.toHexString(DownloadFlag.FLAG_UI_FORE_BACK_DIALOG)---240000
     * <p>
     * 直接显示文案信息提示：Integer.toHexString(DownloadFlag.FLAG_UI_SHOWINFO)---10000
     * 安装提示：Integer.toHexString(DownloadFlag.FLAG_UI_SHOWINSTALL)---20000
     * 上述所有逻辑均可采用与（"&"）的方式获得对应的int值，用来表示对应的配置信息。
     * </p>
     *
     * @param flag
     */
    public void setFlag(int flag) {
        // Replaces the whole word, including the visible bit that setVisibility manages.
        mFlag = flag;
    }

    public void setLastDownloadTime(long lastDownloadTime) {
        mLastDownloadTime = lastDownloadTime;
    }

    public void setRecoverInWifi(boolean recoverInWifi) {
        mRecoverInWifi = recoverInWifi;
    }

    public void setRetryCnt(int retryCnt) {
        mRetryCnt = retryCnt;
    }

    public void setSpecifiedPath(String specifiedPath) {
        mSpecifiedPath = specifiedPath;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTotleBytes(long totalSize) {
        mTotalBytes = totalSize;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVisibility(boolean visiable) {
        // Touches only bit 0x01: 0x20 becomes 0x21 when made visible, and 0x21 goes back to 0x20
        // when hidden.
        if (visiable) {
            mFlag |= DownloadFlag.FLAG_VISIABLE;
        } else {
            mFlag &= ~DownloadFlag.FLAG_VISIABLE;
        }
    }
}
