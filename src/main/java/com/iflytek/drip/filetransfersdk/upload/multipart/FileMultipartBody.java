/*
 * Streams one file as a part of a multipart body. The constructor registers a Content-Disposition
 * header carrying the form field key and the file's name, plus octet-stream type and binary
 * transfer-encoding headers. writeInternalData copies the file bytes into the request stream when
 * the base class writes the part.
 */
package com.iflytek.drip.filetransfersdk.upload.multipart;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileMultipartBody extends MultipartBody {
    private File file;

    /**
     * The file is only stored here and opened at write time, so a missing file surfaces as an
     * IOException from writeSendData rather than from the constructor.
     */
    public FileMultipartBody(BoundaryCreater boundaryCreater, String key, File file) {
        super(boundaryCreater);
        this.file = file;
        appendHeader("Content-Disposition", "form-data;name=\"" + key + "\";filename=\"" + file.getName() + "\"");
        appendHeader("Content-Type", "application/octet-stream");
        appendHeader("Content-Transfer-Encoding", "binary");
    }

    @Override
    protected void writeInternalData(OutputStream outputStream) throws IOException {
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // Copies in 100 KB (102400-byte) blocks, checking the flag before each read, so
            // cancel() stops the copy after the current block.
            byte[] buffer = new byte[1024 * 100];
            int count;
            while (isCancel && (count = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, count);
        } catch (IOException e) {
            // Errors are logged and rethrown so the caller's IOException handling still sees them.
            e.printStackTrace();
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
