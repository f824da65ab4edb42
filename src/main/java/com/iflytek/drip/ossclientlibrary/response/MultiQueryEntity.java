package com.iflytek.drip.ossclientlibrary.response;

import com.iflytek.drip.ossclientlibrary.requestParams.CompletedUploadEntity;

/**
 * Reply to multiquery: the parts the server holds for an upload.
 */
public class MultiQueryEntity extends BaseEntity {

    private CompletedUploadEntity[] parts;

    public CompletedUploadEntity[] getParts() {
        return parts;
    }

    public void setParts(CompletedUploadEntity[] parts) {
        this.parts = parts;
    }
}
