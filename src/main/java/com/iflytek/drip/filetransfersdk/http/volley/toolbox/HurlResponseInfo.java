/*
 * Exposes the response of the HttpURLConnection held by a HurlStack, reading that stack's
 * package-visible fields directly. Several getters also record what they read (response size,
 * content type, status code and timing) into the stack's monitorLog. IOExceptions from the
 * connection are caught and turned into fallback results: the error stream, 9999 or an empty
 * message.
 */
package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.io.IOException;
import java.io.InputStream;

class HurlResponseInfo implements AbstractHttpStack.IResponseInfo {

    final HurlStack stack;

    HurlResponseInfo(HurlStack stack) {
        this.stack = stack;
    }

    @Override
    public String getContentEncoding() {
        return stack.conn.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        // HttpURLConnection reports -1 when the length is unknown, and responseSize then records
        // "-1".
        long length = stack.conn.getContentLength();
        stack.monitorLog.put("responseSize", String.valueOf(length));
        return length;
    }

    @Override
    public String getContentType() {
        String contentType = stack.conn.getContentType();
        stack.monitorLog.put("contentType", contentType);
        return contentType;
    }

    @Override
    public InputStream getInputStream() {
        try {
            return stack.conn.getInputStream();
        } catch (IOException e) {
            // After an IOException, for example on an error status, the error stream is returned
            // instead; it can be null when the server sent no error body.
            InputStream errorStream = stack.conn.getErrorStream();
            e.printStackTrace();
            return errorStream;
        }

    }

    @Override
    public int getResponseCode() {
        try {
            int responseCode = stack.conn.getResponseCode();
            // end is taken when the status line arrives and serves as the request's end time; the
            // log line below reports end - start.
            stack.end = System.currentTimeMillis();
            stack.monitorLog.put("endRequest", String.valueOf(stack.end));
            // methods without a written body (not POST, PUT or PATCH)
            if(stack.method != 1 && stack.method != 2 && stack.method != 7) {
                stack.monitorLog.put("connectEndTime", String.valueOf(stack.connstart));

                if (stack.end != 0 && stack.connstart != 0) {
                    // Example: connstart 1000 and end 1250 record cnnt "250". A zero on either
                    // side leaves cnnt unset.
                    stack.monitorLog.put("cnnt", String.valueOf(stack.end - stack.connstart));
                }
            }

            Logging.d(HurlStack.TAG, "end>> url: " + stack.conn.getURL().toString() + " endTime: " + stack.end + " " + stack.end + " - " + stack.start + " = " + (stack.end - stack.start));
            stack.monitorLog.put("respCode", String.valueOf(responseCode));
            return responseCode;
        } catch (IOException e) {
            stack.monitorLog.put("etp", "2");
            // end is not updated on this path, so endRequest records whatever value end already
            // held.
            stack.monitorLog.put("endRequest", String.valueOf(stack.end));
            e.printStackTrace();
            // A failure to read the status is reported as 9999 rather than thrown, together with
            // etp "2" set above.
            return 9999;
        }
    }

    @Override
    public String getResponseMessage() {

        try {
            return stack.conn.getResponseMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

}
