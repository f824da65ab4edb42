/*
 * Result listener of the probe request. When the response starts, it cancels the probe and hands
 * the response headers to the task's customer listener. It then works out the temp file path and
 * extension, checks free space, and lets the task lay out and queue the block requests. It reads
 * and writes the task's package-visible fields directly: directory, fileName, filePath, extension,
 * bytesRead, errorMessage and cancelled. onStart returns -2 for a cancelled task, a failure code
 * for path or space problems, and otherwise whatever initContentLength returns.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import android.util.Log;

import com.iflytek.drip.filetransfersdk.download.impl.DownloadInfo;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.StringRequest;
import com.iflytek.drip.filetransfersdk.util.log.Logging;
import com.iflytek.drip.filetransfersdk.util.system.StorageUtils;

import java.io.File;
import java.util.Map;

/*
 * Handles the response of the initial length request and starts the block downloads
 */
class HttpDownloadResponseListener implements Response2.DataListener {

    final DownloadInfo downloadInfo;

    final HttpDownloadTask task;

    final StringRequest request;

    final Map extraHeaders;

    HttpDownloadResponseListener(HttpDownloadTask task, StringRequest request, DownloadInfo info, Map extraHeaders) {
        this.task = task;
        this.request = request;
        this.downloadInfo = info;
        this.extraHeaders = extraHeaders;
    }

    @Override
    public boolean isAllowDataToBackBusiness() {
        return true;
    }

    /**
     * Body bytes of the probe are not written anywhere; only the metadata passed to onStart is
     * used.
     */
    @Override
    public void onData(byte[] data, int length) {
        Log.d(HttpDownloadTask.TAG, "initContentLengthRequest(onData)");
    }

    @Override
    public int onStart(long responseContentLength, String entityMime, String finalUrl, String eTag, String contentDisposition, String contentLocation, Map<String, String> responseHeaders) {

        Logging.d(HttpDownloadTask.TAG,"网络文件总长度：" + responseContentLength);

        // Cancelled at once because only the length and headers are needed; the blocks fetch the
        // content with their own requests.
        request.cancel();

        if (task.customerListener != null) {
            task.customerListener.onResponse(responseHeaders);
        }

        if (task.cancelled)
            return -2;

        if (task.directory == null) {
            return 801816;
        }

        // The caller-given fileName takes priority. Otherwise the name comes from
        // Content-Disposition, the Content-Location value or the final URL, with ".tmp" passed as
        // the partial-file suffix.
        String[] results = HttpDownloadTask.resolveFilePathAndExtension(task.directory,
                task.fileName,
                finalUrl,
                contentDisposition,
                contentLocation,
                entityMime,
                ".tmp");
        if (results == null) {
            return 801816;
        }

        // A path that is already set here came from startDownload finding an existing file at the
        // task's file path, and that file is reused instead of picking a new name.
        if (task.filePath == null) {
            task.filePath = results[0];
            if (task.filePath == null) {
                task.errorMessage = "file name is null";
                return 801816;
            }
            // This suffixed path is the temp file; finishDownload later swaps everything after its
            // last dot for the resolved extension.
            task.filePath += ".tmp";
        }

        task.extension = results[1];
        // Bytes kept from an earlier attempt, which the space check below subtracts.
        task.bytesRead = downloadInfo.getCurrentBytes();
        if (Logging.isDebugLogging()) {
            Logging.d(HttpDownloadTask.TAG, "onStart, bytesRead : " + task.bytesRead + ", length : " + responseContentLength);
            Logging.d(HttpDownloadTask.TAG, "onStart, filename : " + task.filePath + ", extension : " + task.extension);
        }

        File file = new File(task.directory);
        if (!file.exists()) {
            file.mkdirs();
        }

        long availableSpace = StorageUtils.getAvailableStorageSize(task.directory);
        // Only the remaining bytes must fit: for a 1000-byte file with 400 bytes already read, 600
        // bytes of free space are enough.
        if (availableSpace < responseContentLength - task.bytesRead) {
            task.errorMessage = "availableSpace is " + availableSpace + ", while left size is "
                    + (responseContentLength - task.bytesRead);
            return 801802;
        }

        // Checked again because the task may have been cancelled while the directory and storage
        // were examined.
        if (task.cancelled)
            return -2;

        return task.initContentLength(responseContentLength, entityMime, eTag, downloadInfo, extraHeaders);
    }
}
