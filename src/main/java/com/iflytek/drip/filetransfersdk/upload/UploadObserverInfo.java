package com.iflytek.drip.filetransfersdk.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.drip.filetransfersdk.download.CommonObserverInfo;

/**
 * The observable state of one upload, keyed by its local file path (specified path).
 */
public class UploadObserverInfo extends CommonObserverInfo<UploadInfo> {

    public UploadObserverInfo() {
        super();
    }

    public UploadObserverInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UploadObserverInfo> CREATOR = new UploadObserverInfoCreator();

    @Override
    protected void writeExtraToParcel(Parcel out, int flags) {
    }
}
