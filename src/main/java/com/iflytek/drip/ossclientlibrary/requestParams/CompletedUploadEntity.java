package com.iflytek.drip.ossclientlibrary.requestParams;

/**
 * One uploaded part as the complete request lists it: its number and the ETag (MD5) the server
 * gave it.
 */
public class CompletedUploadEntity {

    private int partNumber;

    private String eTag;

    public CompletedUploadEntity(int partNumber, String eTag) {
        this.partNumber = partNumber;
        this.eTag = eTag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getETag() {
        return eTag;
    }
}
