/*
 * Sends one chunk of the file being uploaded as a Volley string request with a binary body.
 * getBody hands the chunk index, the shared uploadInfo, the callback and the header map to the
 * upload implementation, which produces the bytes. getHeaders builds the headers, adding If-Match
 * only when an upload is being resumed, and lets an optional listener replace them.
 */
package com.iflytek.drip.filetransfersdk.upload;

import com.iflytek.drip.filetransfersdk.http.volley.AuthFailureError;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class UploadBodyRequest extends StringRequest {

    final HttpUploadImpl uploadImpl;
    final int index;
    final HttpUploadImpl.UploadRequest uploadCallback;


    UploadBodyRequest(HttpUploadImpl httpUploadImpl, int method, String url, Response2.ResponseListener2<String> listener,
                              Response2.ErrorListener errorListener, int index, HttpUploadImpl.UploadRequest uploadCallback) {
        super(method, url, listener, errorListener);
        this.uploadImpl = httpUploadImpl;
        this.index = index;
        this.uploadCallback = uploadCallback;
    }

    @Override
    public byte[] getBody(Map<String, String> headers) throws AuthFailureError {
        return uploadImpl.readFileContentByRange(index,uploadImpl.uploadInfo, uploadCallback,headers);
    }

    @Override
    public String getBodyContentType() {
        return "binary/octet-stream";
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // ------------------添加遇到异常后的识别处理----------//
        if (uploadImpl.uploadInfo.getCurrentBytes()> 0
                && uploadImpl.uploadInfo.getETag() != null) {
            // Added only once some bytes are recorded as sent and an ETag is known, so a fresh
            // upload (current bytes 0) never sends If-Match.
            headers.put("If-Match", uploadImpl.uploadInfo.getETag());
        }
        // 解决因gzip解压导致访问问题
        headers.put("Accept-Encoding", "identity");
        if (uploadImpl.postBodyCustomerListener != null) {
            Map <String, String> customHeaders = uploadImpl.postBodyCustomerListener.appendCustomHeader(headers,uploadImpl.uploadInfo);
            if (customHeaders != null) {
                // A non-null map from the listener replaces the built headers outright; a null
                // return keeps them.
                headers = (HashMap<String, String>) customHeaders;
            }
        }
        return headers;
    }

}
