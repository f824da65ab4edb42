/*
 * Base for one part of a multipart body, holding the part's headers and a boundary source shared
 * with the other parts. writeSendData emits the boundary line, then the headers, then the subclass
 * payload through writeInternalData, then a trailing CRLF. writeEndTag writes the closing
 * boundary, and the form calls it once after its parts.
 */
package com.iflytek.drip.filetransfersdk.upload.multipart;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MultipartBody {
    /**
     * True while writing may continue; cancel() sets it to false and subclasses check it while
     * writing.
     */
    protected boolean isCancel = true;
    private BoundaryCreater boundaryCreater;
    /**
     * A HashMap, so headers are written in no fixed order and a repeated key replaces the earlier
     * value.
     */
    private Map<String, String> multipartHeaders;

    public MultipartBody(BoundaryCreater boundaryCreater) {
        this.boundaryCreater = boundaryCreater;
        multipartHeaders = new HashMap<>();
    }

    public MultipartBody appendHeader(String key, String value) {
        // Null or empty keys are ignored; the receiver is returned either way so calls can be
        // chained.
        if (TextUtils.isEmpty(key))
            return this;
        multipartHeaders.put(key, value);
        return this;
    }

    public void cancel() {
        isCancel = false;
    }

    public void writeEndTag(OutputStream outputStream) throws IOException {
        outputStream.write(boundaryCreater.getBoundaryEnd());
    }

    protected abstract void writeInternalData(OutputStream outputStream) throws IOException;

    public void writeSendData(OutputStream outputStream) throws IOException {
        outputStream.write(boundaryCreater.getBoundaryLine());
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = multipartHeaders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            stringBuilder.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }

        // getBytes can return null only on its pre-API-9 path when the charset is unsupported; in
        // that case the header block is skipped.
        byte[] headerData = StringUtils.getBytes(stringBuilder.toString(), Charset.forName("UTF-8"));
        if (headerData != null)
            outputStream.write(headerData);

        writeInternalData(outputStream);

        outputStream.write(StringUtils.getBytes("\r\n", Charset.forName("UTF-8")));
    }
}
