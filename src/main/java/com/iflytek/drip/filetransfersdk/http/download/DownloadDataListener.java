/*
 * Receives streamed bytes for one block of an HttpDownloadTask. It writes them into the task's
 * shared random access file at the block's resume offset, advances the block's progress, and
 * passes each chunk to the task.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.Response2.DataListener;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.Map;

class DownloadDataListener implements DataListener {

    private final DownloadBlock block;
    private final HttpDownloadTask downloader;

    DownloadDataListener(HttpDownloadTask downloader, DownloadBlock block) {
        this.downloader = downloader;
        this.block = block;
    }

    /**
     * Always returns 0 after logging the block position and the reported content length.
     */
    @Override
    public int onStart(long totalLength, String mimeType, String url, String eTag, String contentDisposition, String contentLocation, Map<String, String> headers) {
        int errorCode = 0;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("threadName: ").append(Thread.currentThread().getName()).append(", blockIndex: ").append(block.getBlockIndex()).append(", startPos: ").append(block.getStartPos()).append(", endPos: ").append(block.getEndPos()).append(", currentPos: ").append(block.getCurrentPos()).append(", contentLength: ").append(totalLength);
        Logging.d("HttpDownload", stringBuilder.toString());
        return errorCode;
    }

    @Override
    public void onData(byte[] data, int readLength) {
        // Locks on the task class, so writes from every block listener of every task are
        // serialized around the shared file pointer. The seek and the write must stay together
        // inside this lock.
        synchronized (HttpDownloadTask.class) {
            try {
                downloader.randomAccessFile.seek(block.getStartPos() + block.getCurrentPos());
                downloader.randomAccessFile.write(data, 0, readLength);
                // Progress moves only on positive reads: with startPos 1000 and currentPos 200, a
                // read of 50 is written at 1200 and currentPos becomes 250.
                if (readLength > 0) {
                    block.setCurrentPos(block.getCurrentPos() + readLength);
                    downloader.onBlockDataRead(block, data, readLength);
                }
            } catch (Exception e) {
                // Any write failure is reported to the task as code -1 with the exception message.
                downloader.handleError(-1, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isAllowDataToBackBusiness() {
        return true;
    }
}
