/*
 * Parcelable creator for DownloadObserverInfo: unparcelling goes through its Parcel constructor,
 * and array requests allocate an empty typed array of the given size.
 */
package com.iflytek.drip.filetransfersdk.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadObserverInfoCreator implements Parcelable.Creator<DownloadObserverInfo> {

	@Override
	public DownloadObserverInfo createFromParcel(Parcel source) {
		return parseParcel(source);
	}

	@Override
	public DownloadObserverInfo[] newArray(int size) {
		return createArray(size);
	}
	
	public DownloadObserverInfo parseParcel(Parcel source) {
		return new DownloadObserverInfo(source);
	}
	
	public DownloadObserverInfo[] createArray(int size) {
		return new DownloadObserverInfo[size];
	}
}
