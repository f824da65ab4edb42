/*
 * Extends the transfer snapshot with a file path and MIME type. These two fields are carried
 * through each constructor and written to the parcel after the base fields.
 */
package com.iflytek.drip.filetransfersdk.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.drip.filetransfersdk.download.impl.DownloadInfo;

@SuppressWarnings("unused")
public class DownloadObserverInfo extends CommonObserverInfo<DownloadInfo> {
    private String mFilePath;
    private String mMimeType;

    public DownloadObserverInfo() {
        super();
    }

    public DownloadObserverInfo(Parcel in) {
        super(in);
        // These fields are read right after super(in), in the order that writeExtraToParcel writes
        // them.
        mFilePath = in.readString();
        mMimeType = in.readString();
    }

    public DownloadObserverInfo(DownloadObserverInfo downloadObserverInfo) {
        super(downloadObserverInfo);
        mFilePath = downloadObserverInfo.getFilePath();
        mMimeType = downloadObserverInfo.getMimeType();
    }

    public DownloadObserverInfo(DownloadInfo downloadInfo) {
        super(downloadInfo);
        mFilePath = downloadInfo.getFilePath();
        mMimeType = downloadInfo.getMimeType();
    }

    /**
     * Android unmarshalling looks up a public static field named CREATOR to rebuild instances from
     * a Parcel.
     */
    public static final Parcelable.Creator<DownloadObserverInfo> CREATOR = new DownloadObserverInfoCreator();

    /*
     * 以上是固定的 Pacelable 接口的实现.
     */

    public String getFilePath() {
        return mFilePath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    /*
     * 以上是 获取 和 设置 通用数据的方法.
     */

    @Override
    protected void writeExtraToParcel(Parcel out, int flags) {
        // The order here must match the Parcel constructor: the path first, then the MIME type.
        out.writeString(mFilePath);
        out.writeString(mMimeType);
    }
}
