/*
 * Turns the uploaded parts into the XML body of the request that completes a multipart upload. It
 * writes one Part element, with its number and ETag, for each entry in the array's order.
 */
package com.iflytek.drip.ossclientlibrary.requestParams;

/**
 * The body of the complete request:
 * {@code <CompleteMultipartUpload><Part><PartNumber>1</PartNumber><ETag>md5</ETag></Part>...</CompleteMultipartUpload>}.
 */
public class CompleteUploadXmlBuilder {

    private CompletedUploadEntity[] completedUploadEntities;

    public CompleteUploadXmlBuilder(CompletedUploadEntity[] completedUploadEntities) {
        this.completedUploadEntities = completedUploadEntities;
    }

    public String build() {
        StringBuilder builder = new StringBuilder("<CompleteMultipartUpload>");
        // A null array gives an empty <CompleteMultipartUpload></CompleteMultipartUpload> element.
        if (completedUploadEntities != null) {
            for (CompletedUploadEntity entity : completedUploadEntities) {
                // Values go in as given; e.g. part 2 with ETag abc becomes
                // <Part><PartNumber>2</PartNumber><ETag>abc</ETag></Part>.
                builder.append("<Part><PartNumber>").append(entity.getPartNumber()).append("</PartNumber><ETag>")
                        .append(entity.getETag()).append("</ETag></Part>");
            }
        }
        return builder.append("</CompleteMultipartUpload>").toString();
    }
}
