/*
 * Parcelable creator that rebuilds an UploadObserverInfo through its Parcel constructor and
 * allocates typed arrays.
 */
package com.iflytek.drip.filetransfersdk.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadObserverInfoCreator implements Parcelable.Creator<UploadObserverInfo> {


    @Override
    public UploadObserverInfo createFromParcel(Parcel source) {
        return new UploadObserverInfo(source);
    }

    @Override
    public UploadObserverInfo[] newArray(int size) {
        return new UploadObserverInfo[size];
    }
}
