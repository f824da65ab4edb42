package com.iflytek.drip.filetransfersdk.upload.multipart;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * One random multipart boundary, with the line that opens each part and the line that ends the
 * form.
 */
public class BoundaryCreater {

    private final String boundary;

    public BoundaryCreater() {
        boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    }

    public String getBoundary() {
        return boundary;
    }

    public byte[] getBoundaryLine() {
        return StringUtils.getBytes("--" + boundary + "\r\n", Charset.forName("UTF-8"));
    }

    public byte[] getBoundaryEnd() {
        return StringUtils.getBytes("--" + boundary + "--\r\n", Charset.forName("UTF-8"));
    }
}
