/*
 * Collects form fields and files as parts that all share one BoundaryCreater, so the boundary
 * named in getContentType matches the one wirteData writes. wirteData sends the parts in the order
 * they were appended, and cancel forwards to every part.
 */
package com.iflytek.drip.filetransfersdk.upload.multipart;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultipartForm implements RequestBody {
    private BoundaryCreater boundaryCreater;
    private List<MultipartBody> multipartBodies;

    public MultipartForm() {
        boundaryCreater = new BoundaryCreater();
        multipartBodies = new ArrayList<>();
    }

    public void append(String key, File value) {
        FileMultipartBody fileMultipartBody = new FileMultipartBody(boundaryCreater, key, value);
        multipartBodies.add(fileMultipartBody);
    }

    public void append(String key, String value) {
        StringMultipartBody stringMultipartBody = new StringMultipartBody(boundaryCreater, key, value);
        multipartBodies.add(stringMultipartBody);
    }

    @Override
    public void cancel() {
        // Flags every appended part, including ones that have already been written.
        for (MultipartBody mb : multipartBodies)
            mb.cancel();
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundaryCreater.getBoundary();
    }

    @Override
    public void wirteData(OutputStream outputStream) throws IOException {
        Iterator<MultipartBody> iterator = multipartBodies.iterator();
        MultipartBody multipartBody = null;
        while (iterator.hasNext()) {
            multipartBody = iterator.next();
            multipartBody.writeSendData(outputStream);
        }
        // The closing boundary comes from the shared creator, so writing it through the last part
        // is enough; an empty form writes nothing at all.
        if (multipartBody != null)
            multipartBody.writeEndTag(outputStream);
    }
}
