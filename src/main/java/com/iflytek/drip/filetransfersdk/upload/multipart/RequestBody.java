package com.iflytek.drip.filetransfersdk.upload.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body that MultipartRequest streams to the connection.
 */
public interface RequestBody {

    String getContentType();

    void wirteData(OutputStream outputStream) throws IOException;

    void cancel();
}
