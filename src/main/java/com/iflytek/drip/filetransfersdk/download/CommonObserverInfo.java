/*
 * Holds a parcelable snapshot of one transfer's metadata and progress: type, title, URL, paths,
 * status, byte counts, error code, flags, extras, net type and last download time. An instance can
 * be filled from a Common_Info via setCommon_Info, copied from another instance, or rebuilt from a
 * Parcel. writeToParcel writes the base fields in a fixed order and then calls writeExtraToParcel,
 * so subclasses append their own fields. The Parcel constructor reads the base fields back in that
 * same order, so a subclass must read its extras only after super(in).
 */
package com.iflytek.drip.filetransfersdk.download;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadStatus;

@SuppressWarnings("unused")
public abstract class CommonObserverInfo<Common_Info extends CommonInfo> implements Parcelable {

    protected int mType;
    protected String mTitle;
    protected String mUrl;
    protected String mSpecifiedPath;
    protected String mDesc;
    protected int mStatus;
    protected long mTotalBytes;
    protected long mCurrentBytes;
    /**
     * The value -1 survives only when the no-arg constructor is used and setErrorCode is not
     * called, because every other constructor overwrites it.
     */
    protected int mErrorCode = -1;
    protected boolean mRange;
    protected boolean mVisibility;
    protected Bundle mExtra;
    protected int mNet;
    protected long mLastDownloadTime;

    {
        // This instance initializer runs before each constructor body, so only the no-arg
        // constructor leaves the status at STATUS_UNKNOWN; the others overwrite it.
        mStatus = DownloadStatus.STATUS_UNKNOWN;
    }


    public CommonObserverInfo() {
    }

    public CommonObserverInfo(Parcel in) {
        // Reads must follow the exact order and types written by writeToParcel, because any
        // mismatch shifts every later field.
        mType = in.readInt();
        mTitle = in.readString();
        mUrl = in.readString();
        mSpecifiedPath = in.readString();
        mDesc = in.readString();
        mStatus = in.readInt();
        mTotalBytes = in.readLong();
        mCurrentBytes = in.readLong();
        mErrorCode = in.readInt();
        // Booleans travel as ints, with 1 for true and 0 for false.
        mRange = in.readInt() == 1;
        mVisibility = in.readInt() == 1;
        mExtra = in.readBundle();
        mNet = in.readInt();
        mLastDownloadTime = in.readLong();
    }

    /**
     * Copies each base field through the getters. mExtra takes whatever getExtra returns as is; no
     * new Bundle is made here.
     */
    public CommonObserverInfo(CommonObserverInfo commonObserverInfo) {
        mType = commonObserverInfo.getType();
        mTitle = commonObserverInfo.getTitle();
        mUrl = commonObserverInfo.getUrl();
        mSpecifiedPath = commonObserverInfo.getSpecifiedPath();
        mDesc = commonObserverInfo.getDesc();
        mStatus = commonObserverInfo.getStatus();
        mTotalBytes = commonObserverInfo.getTotleBytes();
        mCurrentBytes = commonObserverInfo.getCurrentBytes();
        mErrorCode = commonObserverInfo.getErrorCode();
        mRange = commonObserverInfo.isRange();
        mVisibility = commonObserverInfo.isVisibility();
        mExtra = commonObserverInfo.getExtra();
        mLastDownloadTime = commonObserverInfo.getLastDownloadTime();
        mNet = commonObserverInfo.getNetType();
    }

    /**
     * Delegates to setCommon_Info, so a null commonInfo fails there on the first getter call.
     */
    public CommonObserverInfo(Common_Info commonInfo) {
        setCommon_Info(commonInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * 以上是固定的 Pacelable 接口的实现.
     */

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public long getLastDownloadTime() {
        return mLastDownloadTime;
    }

    public int getNetType() {
        return mNet;
    }

    /**
     * Returns a truncated integer percent, so 512 of 2048 bytes gives 25. It returns 0 when the
     * total is 0, which avoids dividing by zero. Nothing caps the result, so current bytes above
     * the total yield more than 100.
     */
    public int getPercent() {
        if (mTotalBytes == 0)
            return 0;
        return (int) (mCurrentBytes * 1.0 / mTotalBytes * 100);
    }

    public String getSpecifiedPath() {
        return mSpecifiedPath;
    }

    /**
     * 获取指定的状态码
     */
    public int getStatus() {
        return mStatus;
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

    public boolean isRange() {
        return mRange;
    }

    public boolean isVisibility() {
        return mVisibility;
    }

    public void setCommon_Info(Common_Info commonInfo) {
        // Overwrites every base field from commonInfo, which replaces the defaults for mStatus and
        // mErrorCode too.
        mType = commonInfo.getType();
        mTitle = commonInfo.getTitle();
        mUrl = commonInfo.getUrl();
        mSpecifiedPath = commonInfo.getSpecifiedPath();
        mDesc = commonInfo.getDesc();
        mStatus = commonInfo.getStatus();
        mTotalBytes = commonInfo.getTotleBytes();
        mCurrentBytes = commonInfo.getCurrentBytes();
        mErrorCode = commonInfo.getErrorCode();
        mRange = commonInfo.isRange();
        mVisibility = commonInfo.isVisibility();
        mExtra = commonInfo.getExtra();
        mLastDownloadTime = commonInfo.getLastDownloadTime();
        // The net type here comes from getSupportNetType, while the copy constructor uses
        // getNetType.
        mNet = commonInfo.getSupportNetType();
    }

    public void setCurrentBytes(long currentBytes) {
        mCurrentBytes = currentBytes;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    public void setLastDownloadTime(long lastDownloadTime) {
        mLastDownloadTime = lastDownloadTime;
    }

    public void setNetType(int net) {
        this.mNet = net;
    }

    public void setRange(boolean range) {
        mRange = range;
    }

    public void setSpecifiedPath(String specifiedPath) {
        mSpecifiedPath = specifiedPath;
    }

    /**
     * 设置此下载所处于的状态码
     *
     * @param status 设置下载状态
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTotleBytes(long totleBytes) {
        mTotalBytes = totleBytes;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVisibility(boolean visibility) {
        mVisibility = visibility;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeString(mSpecifiedPath);
        dest.writeString(mDesc);
        dest.writeInt(mStatus);
        dest.writeLong(mTotalBytes);
        dest.writeLong(mCurrentBytes);
        dest.writeInt(mErrorCode);
        dest.writeInt(mRange ? 1 : 0);
        dest.writeInt(mVisibility ? 1 : 0);
        dest.writeBundle(mExtra);
        dest.writeInt(mNet);
        dest.writeLong(mLastDownloadTime);
        // Subclass fields are appended after all base fields, so a subclass Parcel constructor
        // must read them after super(in) and in the same order.
        writeExtraToParcel(dest, flags);
    }

    /*
     * 以上是 获取 和 设置 通用数据的方法.
     */

    protected abstract void writeExtraToParcel(Parcel out, int flags);
}
