/*
 * Handles a successful HTTP response for one uploaded chunk. Under a lock on HttpUploadImpl.class,
 * it asks an optional listener whether the server's answer counts as success. On success, or when
 * there is no listener, it records the chunk index in the shared uploadInfo, bumps the chunk
 * counter and posts the callback to the upload handler. Otherwise it reports error 901817.
 */
package com.iflytek.drip.filetransfersdk.upload;

import android.os.Message;
import android.text.TextUtils;

import com.iflytek.drip.filetransfersdk.http.volley.Response2;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

class UploadResponseListener implements Response2.ResponseListener2<String> {

    final HttpUploadImpl uploadImpl;
    final int index;
    final HttpUploadImpl.UploadRequest uploadCallback;

    UploadResponseListener(HttpUploadImpl httpUploadImpl, int index, HttpUploadImpl.UploadRequest uploadCallback){
        this.uploadImpl = httpUploadImpl;
        this.index = index;
        this.uploadCallback = uploadCallback;
    }

    /**
     * Adds the index to the comma list only if absent: "" with index 3 becomes "3", then index 5
     * gives "3,5", and a repeated 5 leaves it unchanged. The counter rises on every call, even for
     * a repeat.
     */
    private void updateUploadIndex(){
        if (TextUtils.isEmpty(uploadImpl.uploadInfo.getAlreadyUploadIndex())) {
            uploadImpl.uploadInfo.setAlreadyUploadIndex("" + index);
        } else if (!uploadImpl.isContainIndex(uploadImpl.covertStringArr2IntArr(uploadImpl.uploadInfo.getAlreadyUploadIndex()), index)) {
            uploadImpl.uploadInfo.setAlreadyUploadIndex(uploadImpl.uploadInfo.getAlreadyUploadIndex() + ","  + index);

        }
        Logging.d("HttpUpload", "ThreadName: " + Thread.currentThread().getName() + " covertStringArr2IntArr: " + uploadImpl.uploadInfo.getAlreadyUploadIndex());
        uploadImpl.uploadInfo.setUploadNumber(uploadImpl.uploadInfo.getUploadNumber() + 1);
        uploadCallback.info = uploadImpl.uploadInfo;
    }

    @Override
    public <V> void onResponse(V response, String requestId) {
        // The lock is on the class, so responses from every upload instance are handled one at a
        // time and the read-and-append on the index string cannot interleave.
        synchronized (HttpUploadImpl.class) {
            Message msg;
            if (uploadImpl.postBodyCustomerListener != null) {
                boolean isSuccess = uploadImpl.postBodyCustomerListener.isSuccess(requestId,uploadImpl.uploadInfo);
                // 现在再判断业务层返回结果
                if (isSuccess) {
                    msg = Message.obtain();
                    updateUploadIndex();
                    msg.obj = uploadCallback;
                    uploadImpl.uploadHandler.sendMessage(
                            msg);
                } else {
                    uploadImpl.updateValueOfAlreadySendRequest(index);
                    uploadImpl.onError(901817,
                            "business failure operation!");
                }
            } else {
                // The index is appended here first, so the updateUploadIndex call below finds it
                // present and only increments the counter.
                if (TextUtils.isEmpty(uploadImpl.uploadInfo.getAlreadyUploadIndex())) {
                    uploadImpl.uploadInfo.setAlreadyUploadIndex("" + index);
                } else {
                    uploadImpl.uploadInfo.setAlreadyUploadIndex(uploadImpl.uploadInfo.getAlreadyUploadIndex()
                            + "," + index);
                }
                uploadImpl.requests.remove(response);
                msg = Message.obtain();
                updateUploadIndex();
                msg.obj = uploadCallback;
                uploadImpl.uploadHandler.sendMessage(
                        msg);
            }

        }

    }
}
