/*
 * Uploads one file as numbered blocks of 204800 bytes, each sent as the body of its own HTTP
 * request. start rejects empty or oversized files, missing storage and missing files, then loads
 * progress and resume state from UploadInfo. buildRequests then queues requests for blocks not yet
 * sent, up to maxUploadTaskNumber at a time. Each request reads its block on demand through
 * readFileContentByRange, which uses one shared RandomAccessFile. When a message carrying an
 * UploadRequest reaches UploadHandler on the main looper, the handler counts the bytes with
 * onBuffer, drops the request, and then either queues more blocks or calls onFinish.
 */
package com.iflytek.drip.filetransfersdk.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.drip.filetransfersdk.http.common.HttpTaskConfig;
import com.iflytek.drip.filetransfersdk.http.listener.HttpStatusListener;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.StringRequest;
import com.iflytek.drip.filetransfersdk.util.log.Logging;
import com.iflytek.drip.filetransfersdk.util.system.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 以 http body 方式分块上传
 */
public class HttpUploadImpl implements Response2.DataListener, UploadConfig {
    /**
     * Fallback concurrency, used when DownloadMgrCreator reports a non-positive limit.
     */
    private static final int MAX_UPLOAD_TASK_SIZE = 1;
    /**
     * Block size, 204800 bytes. It sets both the block count and each block's file offset.
     */
    private static final int UPLOAD_BUFFER_SIZE = 1024 * 200;
    static final String TAG = "HttpUpload";

    /**
     * A synchronized list, because both UploadHandler and buildRequests change it. cancel iterates
     * it while holding its lock.
     */
    List<UploadRequest> requests;
    private HttpStatusListener<UploadConfig> mListener;
    UploadHandler uploadHandler;
    /**
     * Defaults to the construction time in milliseconds.
     */
    private long mId;

    UploadInfo uploadInfo;
    private RandomAccessFile randomAccessFile;
    //已发送的分块索引，以逗号拼接
    private String alreadySendRequestIndex;
    private int uploadBlockMaxSize;
    OnPostBodyCustomerListener postBodyCustomerListener;
    /**
     * Passed unchanged to every UploadBodyRequest as the HTTP method code.
     */
    private int requestMethod = 1;
    private int maxUploadTaskNumber = MAX_UPLOAD_TASK_SIZE;


    private String mErrorDetail;
    private boolean mCancel;
    private String mSpecifiedPath;

    private long mBytesTotal;
    private long mBytesRead;
    /**
     * Byte count at the last progress report. Together with mLastTimeChangeProgress, it throttles
     * onBuffer's reports.
     */
    private long mLastBytesReadWhenChangeProgress;
    private long mLastTimeChangeProgress;
    /**
     * One percent of the total, set in initUploadInfo.
     */
    private long mMinBytesStepToChangeProgress;
    /**
     * 进度变化最小的时间间隔, 防止刷新界面太快!
     */
    private static final int MIN_PROGRESS_CALLBACK_TIME = 40;

    public HttpUploadImpl() {
        this(System.currentTimeMillis(), null);
    }


    public HttpUploadImpl(HttpTaskConfig config) {
        this(System.currentTimeMillis(), config);
    }

    public HttpUploadImpl(long id, HttpTaskConfig config) {
        mId = id;
        // UploadHandler runs on the main looper no matter which thread builds this object.
        uploadHandler = new UploadHandler(this);
        uploadBlockMaxSize = UPLOAD_BUFFER_SIZE;
        requests = Collections.synchronizedList(new ArrayList<UploadRequest>());
    }

    /**
     * Links one in-flight request to the number of bytes read for its block.
     * readFileContentByRange fills readSize, and onBuffer consumes it.
     */
    static class UploadRequest {
        /**
         * 读取字节数
         */
        int readSize;
        StringRequest request;
        UploadInfo info;
    }

    /**
     * Holds the upload weakly so that queued messages don't keep it alive. A message that arrives
     * after the upload has been collected is ignored.
     */
    static class UploadHandler extends Handler {

        WeakReference<HttpUploadImpl> httpUploadWeakReference;

        public UploadHandler(HttpUploadImpl impl) {
            super(Looper.getMainLooper());
            httpUploadWeakReference = new WeakReference<HttpUploadImpl>(impl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpUploadImpl httpUpload = httpUploadWeakReference.get();
            if (httpUpload == null) {
                return;
            }
            UploadRequest tempInfo = (UploadRequest) msg.obj;
            // onBuffer returns -2 after cancel. The request is still removed, but no further
            // blocks are sent and onFinish is not called.
            int bufferResult = httpUpload.onBuffer(tempInfo.readSize);
            httpUpload.requests.remove(tempInfo);
            if (bufferResult == -2) {
                return;
            }
            // Worked example with a 500000-byte file: after blocks 1 and 2, 409600 < 500000, so
            // more requests are built. After block 3 (90400 bytes), the sizes are equal and the
            // upload finishes.
            if (tempInfo.info.getRealUploadSize() < tempInfo.info.getTotleBytes()) {
                httpUpload.buildRequests();
            } else {
                httpUpload.onFinish();
            }
        }
    }

    /**
     * 构建httpRequest请求
     */
    private synchronized void buildRequests() {
        int array[] = this.getUnUploadIndex();
        if (array == null || array.length <= 0) {
            return;
        }
        int index;
        // The loop stops when the list holds maxUploadTaskNumber requests. With the default of 1,
        // each new block waits for UploadHandler to remove the previous one.
        for (int i = 0; i < array.length && requests.size() < maxUploadTaskNumber; i++) {
            index = array[i];
            UploadRequest info = new UploadRequest();
            // createRequest records the index as sent, so later calls to getUnUploadIndex skip it.
            info.request = createRequest(index, info);
            requests.add(info);
            info.request.setResultListener(this);
            DownloadMgrCreator.instance().createNetworkClient().addRequest(info.request);
        }
    }

    /**
     * 关闭流
     */
    private synchronized void closeDownloadFileStream() {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
            }
            randomAccessFile = null;
        }
    }

    /**
     * 将字符串转成整型数组
     *
     * @param arrStr
     * @return
     */
    final int[] covertStringArr2IntArr(String arrStr) {
        // Null or empty input gives null. An entry that does not parse is logged and left as 0, so
        // "1,2,x" becomes [1,2,0].
        if (TextUtils.isEmpty(arrStr)) {
            return null;
        }
        int intArr[] = null;
        String strArr[] = arrStr.split(",");
        if (strArr.length > 0) {
            intArr = new int[strArr.length];
            for (int i = 0; i < intArr.length; i++) {
                try {
                    intArr[i] = Integer.parseInt(strArr[i]);
                } catch (Exception e) {
                    Logging.d(TAG, null, e);
                }
            }
        }
        return intArr;
    }

    /**
     * 创建httpRequest请求
     * @param pos 分块索引
     * @param info 请求信息
     * @return
     */
    private synchronized StringRequest createRequest(int pos, UploadRequest info) {
        // The string grows from null to "3", then to "3,4".
        if (TextUtils.isEmpty(alreadySendRequestIndex)) {
            alreadySendRequestIndex = "";
            alreadySendRequestIndex = alreadySendRequestIndex + pos;
        } else {
            alreadySendRequestIndex = alreadySendRequestIndex + "," + pos;
        }

        if (postBodyCustomerListener != null) {
            postBodyCustomerListener.onStart(uploadInfo, pos);
        }
        StringRequest request;
        Logging.d(TAG, "requestMethod: " + requestMethod);
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "mRetryCnt: " + uploadInfo.getRetryCnt() + " specifiedPath : " + uploadInfo.getSpecifiedPath() + ", url : " + uploadInfo.getUrl());
        }

        request = new UploadBodyRequest(this, requestMethod, uploadInfo.getUrl(), new UploadResponseListener(this, pos, info), new UploadDataListener(this, pos), pos, info);

        return request;
    }

    /**
     *
     * @return int[] 获取要上传的总的的被切割出来的arr
     */
    private synchronized int[] getAllBlockArr() {
        long blockNum;
        // Ceiling division. 500000 bytes gives 2 blocks plus a remainder of 90400, so 3 blocks
        // numbered [1,2,3]. A total of 0 gives no blocks and null.
        if (uploadInfo.getTotleBytes() % uploadBlockMaxSize == 0) {
            blockNum = uploadInfo.getTotleBytes() / uploadBlockMaxSize;
        } else {
            blockNum = uploadInfo.getTotleBytes() / uploadBlockMaxSize + 1;
        }

        //总块
        if (blockNum > 0) {
            int array[] = new int[(int)blockNum];
            for (int i = 0; i < array.length; i++) {
                array[i] = i + 1;
            }
            return array;

        }
        return null;
    }

    /**
     * 获取未上传完成的分块索引
     * @return
     */
    private synchronized int[] getUnUploadIndex() {
        // With sent "1,2" and 3 blocks, the result is [3]. When the sent count is at least the
        // block count, the result is null, and buildRequests then sends nothing.
        if (!TextUtils.isEmpty(alreadySendRequestIndex)) {
            int[] sendIndex = covertStringArr2IntArr(alreadySendRequestIndex);
            int[] allBlock = null;
            if (sendIndex == null) {
                return null;
            }
            allBlock = getAllBlockArr();
            if (allBlock == null || allBlock.length - sendIndex.length <= 0) {
                return null;
            }
            int index = 0;
            int unReceive[] = new int[allBlock.length - sendIndex.length];
            for (int i = 0; i < allBlock.length; i++) {
                if (!isContainIndex(sendIndex, allBlock[i])) {
                    unReceive[index] = allBlock[i];
                    index++;
                }
            }
            return unReceive;

        } else {
            return getAllBlockArr();
        }
    }

    private void initUploadInfo() {
        // Uses the manager's limit when it is positive, otherwise 1.
        maxUploadTaskNumber = (DownloadMgrCreator.instance().getMaxUploadTaskNumber() <= 0 ? MAX_UPLOAD_TASK_SIZE : DownloadMgrCreator.instance().getMaxUploadTaskNumber());
        mSpecifiedPath = uploadInfo.getSpecifiedPath();
        mBytesTotal = uploadInfo.getTotleBytes();
        //已上传的字节数
        mBytesRead = uploadInfo.getRealUploadSize();
        //获取已上传的分块索引
        alreadySendRequestIndex = uploadInfo.getAlreadyUploadIndex();
        mLastTimeChangeProgress = SystemClock.elapsedRealtime();

        // For 500000 bytes, progress is reported in steps of at least 5000 bytes. Totals under 100
        // bytes give a step of 0, so the byte check always passes.
        mMinBytesStepToChangeProgress = mBytesTotal / 100;
        mLastBytesReadWhenChangeProgress = 0;
    }

    /**
     *
     * @param array
     * @param value
     * @return boolean 如果上传过程中，数组array包含此value,返回true
     */
    final boolean isContainIndex(int[] array, int value) {
        synchronized (this) {
            for (int i = 0; i < array.length; i++) {
                if (value == array[i]) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 读取文件index 分块数据
     * @param index
     * @param info
     * @return byte[] body 数据
     */

    final synchronized byte[] readFileContentByRange(int index, UploadInfo info, UploadRequest uploadRequestInfo, Map<String, String> header) {
        long totleSize = info.getTotleBytes();
        byte[] readByte = null;
        // Block index 3 starts at offset 409600.
        long localposition = (index - 1) * uploadBlockMaxSize;
        try {
            File dFile = new File(info.getSpecifiedPath());
            // A missing file cancels this request, reports 801812 and returns a null body.
            if (!dFile.exists()) {
                uploadRequestInfo.request.cancel();
                onError(801812, null);
                return readByte;
            }
            // Opened once and shared by every block request. The synchronized method keeps each
            // seek and read pair together. After closeDownloadFileStream runs, the next call
            // reopens the file.
            if (randomAccessFile == null) {
                //可能会触发异常
                randomAccessFile = new RandomAccessFile(info.getSpecifiedPath(), "r");
            }
            //分块索引从1开始，读取位置从0开始
            randomAccessFile.seek(localposition);
            //计算分块剩余的大小
            long leftSize =  randomAccessFile.length() - localposition;
            if (leftSize <= 0) {
                return readByte;
            }
            // Only the last block can be shorter. With 90400 bytes left, the array holds 90400
            // bytes.
            if (leftSize >= uploadBlockMaxSize) {
                readByte = new byte[uploadBlockMaxSize];
            } else {
                readByte = new byte[(int)leftSize];
            }
            //记录本次读取的字节数
            uploadRequestInfo.readSize = readByte.length;

            Logging.d(TAG, "ThreadName: " + Thread.currentThread().getName() + " curPos: " + localposition + " totalSize: " + totleSize + " leftSize: " + leftSize + " readSize: " + uploadRequestInfo.readSize);

            randomAccessFile.read(readByte);
            // The listener may replace the body. readSize still counts the file bytes, not the
            // returned bytes.
            if(postBodyCustomerListener != null){
                return postBodyCustomerListener.bodyCustom(readByte, info, index, header);
            }
        } catch (IOException e) {
            Logging.i(TAG, null, e);
            // An unreadable file fails the upload as a missing one does, instead of sending a
            // null or partial block.
            uploadRequestInfo.request.cancel();
            onError(801812, null);
            return null;
        }
        return readByte;
    }

    /**
     * Starts the upload over: progress and resume indexes are cleared, the total is taken from the
     * current file length, and the counters are rebuilt.
     */
    private void resetUploadInfo(File file) {
        uploadInfo.setCurrentBytes(0);
        uploadInfo.setRealUploadSize(0);
        uploadInfo.setUploadNumber(0);
        uploadInfo.setAlreadyUploadIndex(null);
        uploadInfo.setTotleBytes(file.length());
        requests.clear();
        initUploadInfo();
    }

    /**
     * 删除已上传完成的块索引
     *
     * @param receiveIndex
     */
    final synchronized void updateValueOfAlreadySendRequest(int receiveIndex) {
        // Removes one index and keeps the order of the others: "1,2,3" without 2 becomes "1,3".
        int[] alreadyRes = covertStringArr2IntArr(alreadySendRequestIndex);
        if(alreadyRes == null || alreadyRes.length == 0){
            return;
        }
        //遍历，去掉receiveIndex后重新保存
        alreadySendRequestIndex = "";
        for (int i = 0; i < alreadyRes.length; i++) {
            if (receiveIndex != alreadyRes[i]) {
                alreadySendRequestIndex = TextUtils.isEmpty(alreadySendRequestIndex) ? (alreadySendRequestIndex + alreadyRes[i]) : (alreadySendRequestIndex + "," + alreadyRes[i]);
            }
        }
    }

    @Override
    public synchronized void cancel() {
        mCancel = true;
        synchronized (requests) {
            for (UploadRequest info : requests) {
                if (info != null && info.request != null) {
                    info.request.cancel();
                }
            }
        }
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isAllowDataToBackBusiness() {
        return false;
    }

    @Override
    public boolean isCancel() {
        return mCancel;
    }




    /**
     * Adds the block's bytes to both counters. A progress report needs at least a 1% gain since
     * the last report and at least 40 ms since the last report. Reaching the total always produces
     * a report, even right after a throttled one.
     */
    public synchronized int onBuffer(int length) {
        if (mCancel) {
            return -2;
        }
        if (mCancel) {
            return -2;
        }
        mBytesRead += length;
        uploadInfo.setRealUploadSize(uploadInfo.getRealUploadSize()+length);
        if (mListener != null) {
            if (mBytesRead - mLastBytesReadWhenChangeProgress >= mMinBytesStepToChangeProgress) {
                long ts = SystemClock.elapsedRealtime();
                if (ts - mLastTimeChangeProgress >= MIN_PROGRESS_CALLBACK_TIME) {
                    // For example, 409600 * 100 / 500000 gives 81.
                    int progress = (int) (mBytesRead * 100 / mBytesTotal);
                    mListener.onProgress(mBytesRead, progress, this);
                    mLastBytesReadWhenChangeProgress = mBytesRead;
                    //记录本次回调时间，保证回调间隔不小于MIN_PROGRESS_CALLBACK_TIME
                    mLastTimeChangeProgress = ts;
                }
            }

            if (mBytesRead == mBytesTotal) {
                int progress = (int) (mBytesRead * 100 / mBytesTotal);
                mListener.onProgress(mBytesRead, progress, this);
            }
        }
        return 0;
    }

    public void onCancel() {
        closeDownloadFileStream();
    }

    @Override
    public void onData(byte[] data, int offset) {
    }

    /**
     * mListener is told only when the upload is not cancelled. The file stream is closed either
     * way.
     */
    public void onError(int errCode, String errDetail) {
        if (!mCancel && mListener != null) {
            mListener.onError(errCode, errDetail, this);
        }
        closeDownloadFileStream();
    }

    /**
     * The custom listener is told even after cancel; only mListener is suppressed.
     */
    public synchronized void onFinish() {
        if (!mCancel && mListener != null) {
            mListener.onFinish(mSpecifiedPath, this);
        }
        if (postBodyCustomerListener != null) {
            postBodyCustomerListener.onFinish(uploadInfo);
        }
        closeDownloadFileStream();
    }

    @Override
    public int onStart(long totalLength, String mimeType, String url, String eTag, String contentDisposition, String contentLocation, Map<String, String> headers) {
        if (postBodyCustomerListener != null) {
            postBodyCustomerListener.onResponse(uploadInfo, headers);
        }
        if (mCancel) {
            return -2;
        }
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "onStart, bytesRead : " + uploadInfo.getCurrentBytes() + ", length : " + mBytesTotal);
            Logging.d(TAG, "onStart, filename : " + uploadInfo.getSpecifiedPath());
        }


        if (mCancel) {
            return -2;
        }

        if (mCancel) {
            return -2;
        }

        return 0;
    }

    @Override
    public void setOnCommonHttpStatusListener(HttpStatusListener<UploadConfig> listener) {
        mListener = listener;
    }

    public void setPostBodyCustomerListener(OnPostBodyCustomerListener listener){
        postBodyCustomerListener  = listener;
    }

    /**
     * 设置上传请求的Method
     * @param method
     */
    public void setRequestMethod(int method){
        requestMethod = method;
    }

    @Override
    public void start(UploadInfo info) {
        int cancelCode = -1;
        String cancelMsg = "";
        int errorCode;
        long maxSize = DownloadMgrCreator.instance().getMaxUploadFileSize();
        // The size checks run before uploadInfo is set and before mListener.onStart, so those
        // errors arrive without a start event. A size equal to the maximum is also rejected.
        if (info.getTotleBytes() <= 0) {
            cancelCode = 801818;
            cancelMsg ="上传文件为空文件，请重新上传！";
            onError(cancelCode, cancelMsg);
            return;
        } else if (info.getTotleBytes() >= maxSize) {
            cancelCode = 801817;
            cancelMsg = "上传文件超过最大限制, 上限：" + maxSize;
            onError(cancelCode, cancelMsg);
            return;
        }

        uploadInfo = info;
        mErrorDetail = null;
        initUploadInfo();
        if (mListener != null) {
            mListener.onStart(mBytesTotal, null, null, info.getETag(), this);
        }

        if(!StorageUtils.isExternalStorageMounted()){
            errorCode = 801801;
            onError(errorCode, null);
            return;
        }

        if(TextUtils.isEmpty(info.getSpecifiedPath())){
            errorCode = 801813;
            onError(errorCode, null);
            return;
        }
        File uploadfile = new File(info.getSpecifiedPath());
        if(!uploadfile.exists() || !uploadfile.isFile()) {
            //文件不存在
            errorCode = 801812;
            onError(errorCode, null);
            return;
        }
        // Resume state from UploadInfo is used only when the file is unchanged and
        // getUploadNumber() is positive. Otherwise the upload restarts from block 1.
        if(info.isFileBeModified(uploadfile.lastModified(), uploadfile.length()) || info.getUploadNumber() <= 0){
            resetUploadInfo(uploadfile);
        }
        buildRequests();
    }

}
