package com.iflytek.drip.ossclientlibrary.signature;

import com.iflytek.drip.ossclientlibrary.utils.FileUtils2;

/**
 * Signs a request as md5(md5(accessKeyId) + accessKeySecret + timestamp), the scheme of
 * FileUtils2.md5Sign. The timestamp is the one sent in the query.
 */
public class Md5Signature {

    private ISignatureParams signatureParams;

    private long timestamp;

    public Md5Signature(ISignatureParams signatureParams) {
        this.signatureParams = signatureParams;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String sign() {
        return FileUtils2.md5Sign(signatureParams.getAccessKeyId(), signatureParams.getAccessKeySecret(),
                String.valueOf(timestamp));
    }
}
