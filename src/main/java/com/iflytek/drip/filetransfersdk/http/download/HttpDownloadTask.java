/*
 * Downloads one URL into a temp file over several ranged requests, then renames it. startDownload
 * picks the directory, and startRangeDownload sends a probe request whose response listener names
 * the temp file and calls initContentLength. That method restores the saved block layout or splits
 * the length into threadCount blocks, pre-sizes the file and queues one RangeDownloadRequest per
 * unfinished block. Block data comes back through onBlockDataRead, which saves the layout as JSON
 * in the DownloadInfo, throttles progress callbacks and calls finishDownload once the summed block
 * positions reach the total. handleError and cancel set cancelled, which makes later block reads
 * return -2, and both close the file.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.iflytek.drip.filetransfersdk.download.OnDownloadCustomerListener;
import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadInfo;
import com.iflytek.drip.filetransfersdk.http.common.DownloadHttpTask;
import com.iflytek.drip.filetransfersdk.http.common.HttpTaskConfig;
import com.iflytek.drip.filetransfersdk.http.listener.HttpStatusListener;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.StringRequest;
import com.iflytek.drip.filetransfersdk.util.file.FileUtils2;
import com.iflytek.drip.filetransfersdk.util.log.Logging;
import com.iflytek.drip.filetransfersdk.util.system.FilePathUtils;
import com.iflytek.drip.filetransfersdk.util.system.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * initContentLength, createBlockRequest, onBlockDataRead, finishDownload and cancel are
 * synchronized on the task, so none of them runs while another is running on the same instance;
 * the package-visible fields are shared with the listener classes.
 */
public class HttpDownloadTask implements DownloadHttpTask {

    static final String TAG = "HttpDownload";

    private long taskId;
    private int type;
    private static final String DEFAULT_FILE_NAME = "downloadfile";
    /**
     * Minimum time between two progress callbacks; a callback also needs at least progressStep new
     * bytes.
     */
    private static final int PROGRESS_INTERVAL_MS = 40;

    /**
     * Matches only a quoted name after "attachment". For example, attachment; filename="a.zip"
     * gives a.zip, while inline or unquoted forms give no name.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    private static final String HTML_EXTENSION = ".html";
    private static final String TXT_EXTENSION = ".txt";
    private static final String BIN_EXTENSION = ".bin";

    private static final String TEMP_EXTENSION = ".tmp";

    /** 默认的线程数量 */
    private static final int DEFAULT_THREAD_COUNT = 1;

    /** 并发线程数量 */
    private int threadCount = DEFAULT_THREAD_COUNT;

    /**
     * Block layout of the current download, either restored from the JSON kept in DownloadInfo or
     * built by createBlockInfos, and saved back after every block read.
     */
    private DownloadTaskInfo taskInfo;

    /**
     * path to the file where the download is cached before being moved to
     * destination
     */
    String filePath;

    /** extension of file name */
    String extension;

    /**
     * Opened in "rwd" mode and sized to the full length before any block request is queued;
     * closeFile closes it and sets it to null.
     */
    RandomAccessFile randomAccessFile;

    static class RequestHolder {
        StringRequest request;
    }

    /**
     * Detail text for the latest failure, set by the setup paths; startDownload clears it.
     */
    String errorMessage;

    /** true if the download is cancelled */
    boolean cancelled;

    /** true if the preset file path should be overwritten */
    private boolean cover;
    /**
     * Length reported by the probe response; restoreFromInfo reloads it from DownloadInfo after
     * initContentLength has stored it there.
     */
    private long totalBytes;
    /**
     * Sum of the blocks' current positions, recomputed on every block read; before the first read
     * it holds DownloadInfo's current bytes.
     */
    long bytesRead;
    private long lastNotifyTime;
    private long lastNotifiedBytes;
    /**
     * One percent of totalBytes, the least growth needed between two progress callbacks.
     */
    private long progressStep;

    /**
     * Final destination that finishDownload uses instead of the temp-derived name, when cover is
     * set and this value is non-null.
     */
    private String presetFilePath;

    private HttpStatusListener<DownloadHttpTask> statusListener;

    /**
     * Uses the current time in milliseconds as the id, with type 0.
     */
    public HttpDownloadTask() {
        this(System.currentTimeMillis(), 0, null);
    }

    public HttpDownloadTask(int type, HttpTaskConfig config) {
        this(System.currentTimeMillis(), type, config);
    }

    public HttpDownloadTask(long id, int type, HttpTaskConfig config) {
        taskId = id;
        this.type = type;
    }

    /** config */
    String directory;
    /**
     * Caller-chosen name taken from DownloadInfo; when it is non-empty, it overrides any name from
     * the headers or the URL.
     */
    String fileName;

    /**
     * Set by startDownload. createBlockInfos reads its URL and onBlockDataRead writes the block
     * JSON into it, so both need startDownload to have run first.
     */
    private DownloadInfo downloadInfo;

    /**
     * Stores the length on the task and in DownloadInfo before the layout is chosen, because
     * restoreFromInfo later reads totalBytes back from DownloadInfo.
     */
    final synchronized int initContentLength(final long totalLength, final String contentType, final String eTag, final DownloadInfo info, final Map<String, String> extraHeaders) {
        totalBytes = totalLength;
        info.setTotleBytes(totalBytes);

        Log.d(TAG, "initContentLengthRequest(onStart)：contentLength = " + totalLength);
        return setFileNoExistBlockInfoAndCreateRequest(totalLength, contentType, eTag, info, extraHeaders);
    }

    /**
     * A saved layout is kept only when the temp file's length equals the new total, as it does for
     * a file pre-sized by an earlier run against the same length; in that case DownloadInfo's
     * current bytes become the sum of the block positions. Any other length means the file and
     * layout are stale, so the file is recreated empty and a fresh layout is made. An exception
     * anywhere in this part returns 801803, and no block is queued.
     */
    private int setFileNoExistBlockInfoAndCreateRequest(final long totalLength, final String contentType, final String eTag, final DownloadInfo info, final Map<String, String> extraHeaders) {
        try{
            String jsonString = info.getDownloadTaskMultiThreadInfo();

            if(!TextUtils.isEmpty(jsonString)){
                taskInfo = DownloadTaskInfo.fromJson(jsonString);
                File file = new File(filePath);
                if(file.length() == totalBytes){
                    info.setCurrentBytes(getDownloadedBytes());
                }else{
                    file.delete();
                    file.createNewFile();
                    createBlockInfos();
                }
            }else{
                createBlockInfos();
            }

            restoreFromInfo(info);
            randomAccessFile = new RandomAccessFile(filePath, "rwd");
            // Pre-allocates the whole file so that ranges can be written in any order.
            randomAccessFile.setLength(totalBytes);

            if(statusListener != null){
                statusListener.onStart(totalLength, contentType, filePath, eTag, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(Logging.isDebugLogging()) Logging.e(TAG, "onStart, create file error", e);
            errorMessage = e.getMessage();
            return 801803;
        }

        // A block whose current position already equals its end position is skipped; every other
        // block gets its own request on the network client.
        for (final DownloadBlock blockInfo : taskInfo.getBlockInfos()) {
            if (blockInfo.getCurrentPos() != blockInfo.getEndPos()) {
                StringRequest request = createBlockRequest(blockInfo, info, extraHeaders);
                if (request != null) {
                    DownloadMgrCreator.instance().createNetworkClient().add(request);
                }
            }
        }
        return 0;
    }

    /**
     * Returns -1 when the path cannot be used; otherwise returns 0, or the file's length for an
     * existing file given as the non-specified path. An existing directory becomes the directory.
     * An existing file gives its parent as the directory, and only when specifiedPath is false is
     * the file itself kept as filePath for reuse. A missing specified path loses its last segment
     * unless it ends with a separator, so "/sdcard/dl/app.apk" gives "/sdcard/dl" while
     * "/sdcard/dl/" stays as is.
     */
    private long resolveFilePath(String filePath, boolean specifiedPath) {
        if (TextUtils.isEmpty(filePath))
            return -1;

        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory())
                directory = filePath;
            else {
                directory = file.getParentFile().getAbsolutePath();

                if(!specifiedPath){
                    this.filePath = filePath;
                    return file.length();
                }
            }
            return 0;
        } else if (specifiedPath) {
            if (!filePath.endsWith(File.separator)) {
                int lastDivider = filePath.lastIndexOf(File.separator);
                if (lastDivider >= 0 && lastDivider < filePath.length())
                    filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
            }
            directory = filePath;
            return 0;
        }
        return -1;
    }

    /**
     * Returns null when startPos plus currentPos exceeds endPos; for example, start 500, current
     * 600 and end 999 give 1100 > 999. Otherwise the range request reports its data through a
     * DownloadDataListener bound to this block.
     */
    private synchronized StringRequest createBlockRequest(final DownloadBlock block,
                                                          final DownloadInfo info,
                                                          final Map<String, String> extraHeaders) {
        StringRequest request = null;

        if (block != null && (block.getStartPos() + block.getCurrentPos()) > block.getEndPos()) {
            return request;
        }

        request = new RangeDownloadRequest(this, info.getUrl(), new DownloadResponseListener(this), new DownloadErrorListener(this), info, block,extraHeaders);
        request.setResultListener(new DownloadDataListener(this, block));

        return request;
    }

    /**
     * Returns an extension that includes its dot. The name's own extension is kept when there is
     * no content type, or when MimeTypeMap maps that extension to the same type. Otherwise the
     * type's extension wins: "x.bin" served as application/pdf gives ".pdf" when the map knows
     * that type, and the name's own extension is used if the map has none.
     */
    private static String resolveNameWithExtension(String contentType, String filename, int dotIndex) {
        String guessExtension = null;
        if (contentType != null) {
            // Look for the exact extension's match from the content type
            final String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    filename.substring(dotIndex + 1));
            if (typeFromExt == null || !typeFromExt.equalsIgnoreCase(contentType))
                guessExtension = getExtension(contentType, false);
        }

        if (guessExtension == null) {
            return filename.substring(dotIndex);
        }
        return guessExtension;
    }

    /**
     * Picks a name in this order: the given name, the Content-Disposition filename reduced to its
     * last path segment, the last segment of the decoded redirection URL, the last segment of the
     * decoded request URL, and finally "downloadfile". URLs that end in "/" or contain a "?" are
     * skipped.
     */
    private static String resolveDownloadFileName(final String filename,
                                                  final String httpUrl,
                                                  final String contentDisposition,
                                                  final String redirectionUrl) {
        // A caller-given name is returned unchanged, without the character replacement applied at
        // the end.
        if (!TextUtils.isEmpty(filename))
            return filename;

        String downloadFileName = null;
        if (contentDisposition != null) {
            downloadFileName = parseFileNameFromDisposition(contentDisposition);
            if (downloadFileName != null) {
                final int index = downloadFileName.lastIndexOf('/') + 1;
                if (index > 0)
                    downloadFileName = downloadFileName.substring(index);
            }
        }

        if (downloadFileName == null && redirectionUrl != null) {
            final String decodedRedirectionUrl = Uri.decode(redirectionUrl);
            if (decodedRedirectionUrl != null) {
                if (!decodedRedirectionUrl.endsWith("/") && decodedRedirectionUrl.indexOf('?') < 0) {
                    final int index = decodedRedirectionUrl.lastIndexOf('/') + 1;
                    // Unlike the request URL below, a redirection value that contains no slash is
                    // used whole.
                    if (index > 0)
                        downloadFileName = decodedRedirectionUrl.substring(index);
                    else
                        downloadFileName = decodedRedirectionUrl;
                }
            }
        }
        if (downloadFileName == null) {
            final String decodedUrl = Uri.decode(httpUrl);
            if (decodedUrl != null) {
                if (!decodedUrl.endsWith("/") && decodedUrl.indexOf('?') < 0) {
                    final int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0)
                        downloadFileName = decodedUrl.substring(index);
                }
            }
        }

        if (downloadFileName == null)
            downloadFileName = DEFAULT_FILE_NAME;

        // Each run of other characters becomes one underscore, so "my report (1).pdf" turns into
        // "my_report_1_.pdf".
        downloadFileName = downloadFileName.replaceAll("[^a-zA-Z0-9\\.\\-_]+", "_");

        return downloadFileName;
    }

    /**
     * First request of a download; its listener reads the length, cancels the request and calls
     * initContentLength, which queues the real block requests.
     */
    private void startRangeDownload(DownloadInfo info, Map<String, String> extraHeaders) {
        StringRequest request = new HttpDownloadRequest(this, info.getUrl(), new HttpDownloadSuccessListener(this), new HttpDownloadErrorListener(this),
                extraHeaders);
        request.setResultListener(new HttpDownloadResponseListener(this, request, info, extraHeaders));

        DownloadMgrCreator
                .instance()
                .createNetworkClient()
                .add(request);
    }

    private boolean isInExternalStorage(String filePath) {
        return filePath == null ? false : filePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Treats each block's currentPos as its downloaded byte count and sums them, returning 0 when
     * there is no layout.
     */
    private long getDownloadedBytes() {
        long downloadedBytes = 0;
        if (taskInfo == null) {
            return 0;
        }

        if (taskInfo.getBlockInfos() == null) {
            return 0;
        }

        for (DownloadBlock blockInfo : taskInfo.getBlockInfos()) {
            downloadedBytes += blockInfo.getCurrentPos();
        }

        return downloadedBytes;
    }

    private static String parseFileNameFromDisposition(final String header) {
        try {
            final Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(header);
            if (m.find())
                return m.group(1);
        } catch (final IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the
            // header
        }
        return null;
    }

    /**
     * Returns an extension with a dot, or null. When MimeTypeMap has no entry, text/html gives
     * ".html" either way. Other text/ types give ".txt", and any other type, including a null one,
     * gives ".bin", but only when defaultExt is true.
     */
    private static String getExtension(final String mimeType, final boolean defaultExt) {
        String ext = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (ext != null)
            ext = "." + ext;
        if (ext == null) {
            if (mimeType != null && mimeType.toLowerCase(Locale.ENGLISH).startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) // Text/html exists on some
                    // devices but not on others
                    ext = HTML_EXTENSION;
                else if (defaultExt)
                    ext = TXT_EXTENSION;
            } else if (defaultExt)
                ext = BIN_EXTENSION;
        }
        return ext;
    }


    /**
     * Reloads the counters from DownloadInfo and clears cancelled, so an earlier cancel does not
     * stop a restarted download. For 1,000,000 bytes progressStep is 10,000; below 100 bytes it is
     * 0, and only the 40 ms interval throttles callbacks.
     */
    private void restoreFromInfo(final DownloadInfo info) {
        cancelled = false;
        cover = info.isCover();
        totalBytes = info.getTotleBytes();
        bytesRead = info.getCurrentBytes();
        lastNotifyTime = SystemClock.elapsedRealtime();
        progressStep = totalBytes / 100;
        lastNotifiedBytes = 0;
    }

    /**
     * Returns the path produced by FileUtils2.findAvailablePath together with the extension. A
     * given name keeps its own extension, or none, with no content-type guessing. A derived name
     * has its extension checked against the content type, and a derived name without a dot gets
     * the type's extension or a default. The directory gains a trailing separator before it is
     * joined to the name.
     */
    static String[] resolveFilePathAndExtension(String directory,
                                                final String filePath,
                                                final String httpUrl,
                                                final String contentDisposition,
                                                final String redirectionUrl,
                                                final String contentType,
                                                final String partialFileExtension) {
        String resolvedFileName = resolveDownloadFileName(filePath, httpUrl, contentDisposition, redirectionUrl);

        if (resolvedFileName == null)
            return null;
        String resolvedExtension = null;
        String fullFileName;

        final int lastDotIndex = resolvedFileName.lastIndexOf('.');
        if (!TextUtils.isEmpty(filePath)) {
            // A file name was given, so take the extension from it
            if (lastDotIndex < 0)
                resolvedExtension = "";
            else {
                resolvedExtension = resolvedFileName.substring(lastDotIndex);
                resolvedFileName = resolvedFileName.substring(0, lastDotIndex);
            }
        } else {
            // Now, prepare a new file name and extension
            // Prefer the content-type over the one matching the extension
            if (lastDotIndex < 0)
                resolvedExtension = getExtension(contentType, true);
            else {
                resolvedExtension = resolveNameWithExtension(contentType, resolvedFileName, lastDotIndex);
                resolvedFileName = resolvedFileName.substring(0, lastDotIndex);
            }
        }
        if (directory != null && !directory.endsWith(File.separator)) {
            directory += File.separator;
        }
        fullFileName = directory != null ? directory + resolvedFileName : resolvedFileName;
        fullFileName = FileUtils2.findAvailablePath(fullFileName, resolvedExtension, partialFileExtension);

        return new String[] {fullFileName,
                resolvedExtension};
    }

    /**
     * Splits totalBytes into threadCount inclusive ranges, with the last range taking the
     * remainder: 1000 bytes over 3 blocks gives 0-332, 333-665 and 666-999. Every block starts
     * with currentPos 0, and DownloadInfo's current bytes are reset to match.
     */
    private void createBlockInfos() throws IOException {
        taskInfo = new DownloadTaskInfo();
        taskInfo.setTotalLength(totalBytes);
        taskInfo.setDownloadUrl(downloadInfo.getUrl());

        List<DownloadBlock> blockInfos = new ArrayList<DownloadBlock>(threadCount);
        long blockLength = totalBytes / threadCount;
        for (int n = 0, pos = 0; n < threadCount; ++n, ++pos) {
            DownloadBlock blockInfo = new DownloadBlock();
            blockInfo.setBlockIndex(n);
            blockInfo.setStartPos(pos * blockLength);
            blockInfo.setEndPos((n == threadCount - 1 ? totalBytes : (pos + 1) * blockLength) - 1);
            blockInfo.setCurrentPos(0);
            blockInfos.add(blockInfo);
        }
        taskInfo.setBlockInfos(blockInfos);
        downloadInfo.setCurrentBytes(0);
    }

    /**
     * Close errors are ignored. Because this also clears filePath, it must not run before
     * finishDownload has renamed the temp file.
     */
    private void closeFile() {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                // ignored
            }
            randomAccessFile = null;
        }
        filePath = null;
    }

    /**
     * Called for block data, possibly from several request threads, which is why it is
     * synchronized. Once cancelled it returns -2. Otherwise it recomputes bytesRead and saves the
     * layout JSON so that a later start can resume. It reports progress only when at least
     * progressStep new bytes and 40 ms have passed since the last report. With 1,000,000 bytes in
     * total, 630,000 bytes read gives progress 63.
     */
    public synchronized int onBlockDataRead(final DownloadBlock block, final byte[] data, final int length) {
        if (cancelled)
            return -2;

        bytesRead = getDownloadedBytes();

        Logging.d(TAG, "threadName: " + Thread.currentThread().getName()
                + ", blockIndex: " + block.getBlockIndex()
                + ", readSize: " + length
                + ", mBytesRead: " + bytesRead
                + ", mBytesTotal: " + totalBytes
                + ", startPos: " + block.getStartPos()
                + ", endPos: " + block.getEndPos()
                + ", currentPos: " + block.getCurrentPos());

        downloadInfo.setDownloadTaskMultiThreadInfo(DownloadTaskInfo.toJson(taskInfo));

        if (statusListener != null) {
            if (bytesRead - lastNotifiedBytes >= progressStep) {
                long timeNow = SystemClock.elapsedRealtime();
                if (timeNow - lastNotifyTime >= PROGRESS_INTERVAL_MS) {
                    int progress = (int) (bytesRead * 100 / totalBytes);

                    statusListener.onProgress(bytesRead, progress, this);

                    lastNotifiedBytes = bytesRead;
                    lastNotifyTime = timeNow;
                }
            }

            // Completion means the summed block positions equal the total; a final callback at 100
            // percent is sent regardless of throttling, and then the file is finalized.
            if (bytesRead == totalBytes) {
                int progress = (int) (bytesRead * 100 / totalBytes);
                statusListener.onProgress(bytesRead, progress, this);

                finishDownload();
            }
        }
        return 0;
    }

    /**
     * The final name replaces everything after the temp path's last dot with the resolved
     * extension, so "x.tmp" with ".zip" gives "x.zip", unless cover and presetFilePath select a
     * fixed path. Any file already at that path is deleted before the temp file is renamed onto
     * it.
     */
    public synchronized void finishDownload() {
        String finalFilePath = null;

        if (cover && presetFilePath != null) {
            finalFilePath = presetFilePath;
        } else {
            finalFilePath = filePath
                    .substring(0, filePath.lastIndexOf('.'))
                    .concat(extension);
        }

        File file = new File(finalFilePath);
        if (file.exists()) {
            file.delete();
        }

        new File(filePath).renameTo(file);

        // Completion is not announced for a task that was cancelled in the meantime.
        if(!cancelled && statusListener != null){
            statusListener.onFinish(finalFilePath, this);
        }

        // Runs last because it clears filePath, which the rename above needs.
        closeFile();
    }

    /**
     * 下载错误处理
     */
    public void handleError(int errorCode, String errMsg) {
        // Only the first error reaches the status listener; marking the task cancelled afterwards
        // silences later errors and makes block callbacks return -2.
        if (!cancelled && statusListener != null) {
            statusListener.onError(errorCode, errMsg, this);
        }
        cancelled = true;
        closeFile();
    }

    public void setCustomerListener(OnDownloadCustomerListener onDownloadCustomerListener) {
        this.customerListener = onDownloadCustomerListener;
    }

    /**
     * Receives the probe response's headers from HttpDownloadResponseListener.onStart.
     */
    OnDownloadCustomerListener customerListener;

    /**
     * Reached directly or through start, and the order of steps matters. downloadInfo and fileName
     * are captured first, and the block count is taken from the manager's max task number, where 0
     * or below means 1. Then come the storage check, the path resolution and finally the probe
     * request. An existing file at getFilePath is reused as the temp file; otherwise
     * getSpecifiedPath supplies the directory, and if both fail the task reports error 801816.
     */
    public void startDownload(DownloadInfo commonInfo) {
        if(Logging.isDebugLogging()){
            Logging.d(TAG, "currentPath : " + commonInfo.getFilePath()
                    + ", specifiedPath : " + commonInfo.getSpecifiedPath()
                    + ", url : " + commonInfo.getUrl());
        }

        downloadInfo = commonInfo;
        fileName = commonInfo.getmDownloadFileName();
        errorMessage = null;

        threadCount = DownloadMgrCreator.instance().getMaxDownloadTaskNumber() <= 0 ? 1 : DownloadMgrCreator.instance().getMaxDownloadTaskNumber();

        Logging.d(TAG,"任务下载线程数：" + threadCount);

        final Map<String, String> extraRequestHeaders = FilePathUtils.parseRequestHeaders(commonInfo.getExtra());

        if (!StorageUtils.isExternalStorageMounted()) {
            int errCode = 801801;
            handleError(errCode, null);
        } else {
            // Cleared so that a path left over from an earlier run is not reused unless
            // resolveFilePath sets it again.
            filePath = null;
            long fileLength = resolveFilePath(commonInfo.getFilePath(), false);
            if (fileLength < 0) {
                fileLength = resolveFilePath(commonInfo.getSpecifiedPath(), true);
            }
            if (fileLength < 0) {
                        int errCode = 801816;
                        handleError(errCode, null);
                        return;
            }

            startRangeDownload(commonInfo, extraRequestHeaders);
        }
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        closeFile();
    }

    @Override
    public long getId() {
        return taskId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isCancel() {
        return cancelled;
    }

    @Override
    public void setOnCommonHttpStatusListener(HttpStatusListener<DownloadHttpTask> listener) {
        statusListener = listener;
    }

    @Override
    public void start(DownloadInfo commonInfo) {
        startDownload((DownloadInfo)commonInfo);
    }
}
