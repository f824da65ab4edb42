package com.iflytek.drip.filetransfersdk.upload;

import com.iflytek.drip.filetransfersdk.http.volley.RequestError;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;

/**
 * Handles a failed block request: the block goes back to the unsent ones and the upload reports
 * the error, as a rejected reply does in UploadResponseListener.
 */
class UploadDataListener implements Response2.ErrorListener {

    final HttpUploadImpl uploadImpl;
    final int index;

    UploadDataListener(HttpUploadImpl httpUploadImpl, int index) {
        this.uploadImpl = httpUploadImpl;
        this.index = index;
    }

    @Override
    public void onErrorResponse(RequestError error) {
        uploadImpl.updateValueOfAlreadySendRequest(index);
        if (error != null) {
            uploadImpl.onError(error.getErrorCode(), error.getMessage());
        } else {
            uploadImpl.onError(-1, "Unknow error!");
        }
    }
}
