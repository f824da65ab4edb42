/*
 * One plain text form field of a multipart body. The constructor adds a Content-Disposition header
 * naming the key and a UTF-8 text Content-Type, and writeInternalData writes the value as UTF-8
 * bytes.
 */
package com.iflytek.drip.filetransfersdk.upload.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A plain form field: its value as UTF-8 text.
 */
public class StringMultipartBody extends MultipartBody {
    private String value;

    public StringMultipartBody(BoundaryCreater boundaryCreater, String key, String value) {
        super(boundaryCreater);
        this.value = value;
        appendHeader("Content-Disposition", "form-data;name=\"" + key + "\"");
        appendHeader("Content-Type", "text/plain; charset=UTF-8");
    }

    @Override
    protected void writeInternalData(OutputStream outputStream) throws IOException {
        // A null value writes no bytes, so the field's data is empty.
        if (value != null) {
            outputStream.write(StringUtils.getBytes(value, Charset.forName("UTF-8")));
        }
    }
}
