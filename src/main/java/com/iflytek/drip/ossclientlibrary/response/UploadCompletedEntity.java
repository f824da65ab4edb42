package com.iflytek.drip.ossclientlibrary.response;

import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;

/**
 * Reply to complete: the URL of the stored object, with the pool and object it was sent to.
 */
public class UploadCompletedEntity extends BaseEntity {

    private String url;

    private ISignatureParams signatureParams;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setISignatureParams(ISignatureParams signatureParams) {
        this.signatureParams = signatureParams;
    }
}
