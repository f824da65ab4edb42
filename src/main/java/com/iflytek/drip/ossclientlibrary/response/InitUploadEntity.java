package com.iflytek.drip.ossclientlibrary.response;

/**
 * Reply to init: the upload id that the parts go up under.
 */
public class InitUploadEntity extends BaseEntity {

    private String uploadId;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
