/*
 * String request that fetches one DownloadBlock as an HTTP byte range. It builds its headers from
 * the block's live progress, so a repeated or resumed request asks only for bytes not yet written,
 * and it reports itself cancelled whenever the owning task's cancelled flag is set.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.download.impl.DownloadInfo;
import com.iflytek.drip.filetransfersdk.http.volley.Response2.ErrorListener;
import com.iflytek.drip.filetransfersdk.http.volley.Response2.ResponseListener2;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.StringRequest;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class RangeDownloadRequest extends StringRequest {

    private final HttpDownloadTask downloader;
    private final DownloadInfo downloadInfo;
    private final DownloadBlock block;
    private final Map extraHeaders;

    RangeDownloadRequest(HttpDownloadTask downloader, String url, ResponseListener2<String> listener, ErrorListener errorListener, DownloadInfo downloadInfo, DownloadBlock downloadBlock, Map map) {
        super(url, listener, errorListener);
        this.downloader = downloader;
        this.downloadInfo = downloadInfo;
        this.block = downloadBlock;
        this.extraHeaders = map;
    }

    @Override
    public String getBodyContentType() {
        return "binary/octet-stream";
    }

    /**
     * Headers are rebuilt on every call, so the Range always reflects the current value of
     * currentPos.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Sends the stored ETag as If-Match, so a resource that has changed answers with an error
        // instead of returning bytes from different content.
        if (downloadInfo.getETag() != null) {
            headers.put("If-Match", downloadInfo.getETag());
        }
        // Resume this block from its current position up to its end
        String range = "bytes=" + (block.getStartPos() + block.getCurrentPos()) + "-" + block.getEndPos();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("threadName: ").append(Thread.currentThread().getName()).append(", blockIndex: ")
                .append(block.getBlockIndex()).append(", startPos: ").append(block.getStartPos()).append(", endPos: ")
                .append(block.getEndPos()).append(", currentPos: ").append(block.getCurrentPos())
                .append(", Range: ").append(range);
        Logging.d("HttpDownload", stringBuilder.toString());

        // Example: startPos 0, currentPos 4096 and endPos 9999 produce "bytes=4096-9999". Under
        // HTTP range rules endPos is inclusive.
        headers.put("Range", range);

        // Caller headers are applied after If-Match and Range, so a matching key replaces them.
        // Keys and values must be Strings because of the casts.
        if (extraHeaders != null) {
            for (Map.Entry entry : (Set<Map.Entry>) extraHeaders.entrySet()) {
                headers.put((String) entry.getKey(), (String) entry.getValue());
                Logging.d("HttpDownload", "logic header: " + ((String) entry.getKey()) + " = " + ((String) entry.getValue()));
            }
        }

        // Set last, so identity encoding overrides any caller value and the byte offsets stay
        // counted on uncompressed data.
        headers.put("Accept-Encoding", "identity");

        return headers;
    }

    @Override
    public long getOffset() {
        return 0L;
    }

    @Override
    public boolean isCanceled() {
        // The flag is read on each check, so setting it on the task cancels every block request
        // that has not yet passed a check.
        if (downloader.cancelled) {
            return true;
        } else {
            return false;
        }
    }
}
