/*
 * Aborts a multipart upload by sending a DELETE whose query carries the uploadId. When the parsed
 * reply reports success, it deletes the local record for the file, passes the path to the upload
 * manager's removeUpload and then notifies the listener. A missing uploadId, a transport error or
 * an unsuccessful reply ends in onFailed. Monitor logs tagged "AbortMultipartUpload" use type 0
 * for success, 3 for a bad or unsuccessful reply, and the transport type otherwise.
 */
package com.iflytek.drip.ossclientlibrary.request.upload;

import android.text.TextUtils;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.callback.StringCallback;
import com.iflytek.drip.driphttpsdk.response.Response;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.response.BaseEntity;
import com.iflytek.drip.ossclientlibrary.response.BaseResponseParser;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;
import com.iflytek.drip.ossclientlibrary.utils.FileUtils2;

import java.util.Map;

public class CancelMultipartUploadRequest extends AbsRequest {

    private String uploadId;
    /**
     * When null or empty, a successful abort still notifies the listener but leaves local record
     * and manager state untouched.
     */
    String filePath;

    public CancelMultipartUploadRequest(String uploadId, String filePath, ISignatureParams signatureParams, IEndpointUrl endpointUrl) {
        super(signatureParams, endpointUrl);
        this.uploadId = uploadId;
        this.filePath = filePath;
    }


    @Override
    protected void actionRequest(String url) {
        // Fails before any network call when there is no uploadId to abort; the listener is told
        // only if one is set.
        if (TextUtils.isEmpty(uploadId)) {
            if (getRequestResultListener() != null) {
                getRequestResultListener().onFailed();
            }
            return;
        }


        // The same timeout value is used for both connect and read.
        getLiteHttp(getTimeOut(), getTimeOut()).delete()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onFailure(SDKException e) {
                        DNSLog.logE(e);
                        //收集日志
                        collectMonitorLog("AbortMultipartUpload", getLiteHttpRequestFailedType(e) + "",e.response);
                        if (getRequestResultListener() != null) {
                            getRequestResultListener().onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        DNSLog.logD(result);

                        BaseResponseParser responseParser = new BaseResponseParser(result);
                        BaseEntity baseEntity = responseParser.parse();

                        // Cleanup and monitoring run whether or not a listener is set; only the
                        // listener callbacks depend on one.
                        if (baseEntity != null && baseEntity.isSuccess()) {
                            //收集日志
                            collectMonitorLog("AbortMultipartUpload", 0 + "", response);
                            if (!TextUtils.isEmpty(filePath)) {
                                // Deletes the record under the same md5Sign key that
                                // getUploadIdByFilePath reads, so a later lookup for this file,
                                // pool and object returns "".
                                FileUtils2.deleteFile(getRecordPath(), FileUtils2.md5Sign(filePath, getSignatureParams().getPoolName(), getSignatureParams().getObject()));

                                OssUploadManager.getOssUploadManager()
                                        .removeUpload(filePath, null);
                            }
                            if (getRequestResultListener() != null) {
                                getRequestResultListener().onSuccess(baseEntity);
                            }

                        } else {
                            //收集日志
                            collectMonitorLog("AbortMultipartUpload", 3 + "", response);
                            if (getRequestResultListener() != null) {
                                getRequestResultListener().onFailed();
                            }
                        }
                    }
                });

    }

    @Override
    protected Map<String, String> getParams(Map<String, String> map) {
        super.getParams(map);
        // Adds the uploadId to the shared map after accessKeyId, so it appears in the query string
        // built after signing.
        map.put("uploadId", uploadId);
        return map ;
    }

}
