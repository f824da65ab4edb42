/*
 * Singleton that wraps gateway calls for translation features: getting a sign for a body and
 * timestamp, uploading a translation record, and sending an arbitrary BaseRequest.
 * uploadTransRecord builds UploadTransRecordRequest parameters on an RxJava IO thread. It reads
 * them from a VoiceTranslationRecord for type 0 (scene VOICE) or a VoiceTranslationInfo for type 1
 * (scene TEXT). On reply it sets the item's upload status to 1 on failure, or to 2 with the server
 * id on success, and saves it through the matching repository. getAuthSign and sendRequest pass a
 * request to GatewayRequest or ApiRequest under a given API name and version.
 */
package com.iflytek.translatorapp.networkhandle.api;

import android.content.Context;
import android.util.Log;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.manager.TextTranslationRepository;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.networkhandle.base.ApiRequest;
import com.iflytek.translatorapp.networkhandle.base.BaseRequest;
import com.iflytek.translatorapp.networkhandle.base.GatewayRequest;
import com.iflytek.translatorapp.networkhandle.request.GetAuthSignRequest;
import com.iflytek.translatorapp.networkhandle.request.UploadTransRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.GetAuthSignResponse;
import com.iflytek.translatorapp.networkhandle.response.UploadTransRecordResponse;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * <pre>
 *     desc   : 网络请求处理管理类
 * </pre>
 */
public class TransRequestManager {

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly constructed
     * instance.
     */
    private static volatile TransRequestManager instance;

    private TransRequestManager() {

    }

    public static TransRequestManager getInstance() {
        if (instance == null) {
            synchronized (TransRequestManager.class) {
                if (instance == null) {
                    instance = new TransRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * {@link GetAuthSignRequest}
     *
     */
    public static class AuthSignHolder {
        /**
         * Mutable box: the anonymous callback can only capture final locals, so it writes the
         * result into this field for getAuthSign to read.
         */
        public String sign;
    }
    /**
     * 请求服务端加密，返回加密结果
     *
     * @return : 加密结果，失败时为null
     */
    public String getAuthSign(String body, String timestamp) {

        // The sign is set to null on failure, on a null response or null data, and otherwise to
        // data.data.encryptResult; getAuthSign returns the value the holder has when execute
        // returns.
        final AuthSignHolder holder = new AuthSignHolder();

        GatewayRequest<GetAuthSignRequest> request = new GatewayRequest<>();
        GetAuthSignRequest authSignRequest = new GetAuthSignRequest();
        GetAuthSignRequest.Params params = new GetAuthSignRequest.Params();
        params.timestamp = timestamp;
        params.body = body;
        authSignRequest.param = params;
        request.setApiName("trans").setApiVersion("encrypt").execute(authSignRequest, new ApiCallback<GetAuthSignResponse>() {

            @Override
            public void onFailure(ApiException exception) {
                holder.sign = null;
                for (Map.Entry<String, String> entry : exception.getApiResponse().getHeaders().entrySet()) {
                    Log.w("DripGatewayRequest", entry.getKey() + ": " + entry.getValue());
                }
                Log.w("DripGatewayRequest", "onFailure error code: " + exception.getStatusCode() + ",error message: " + exception.getErrorMessage());
            }


            @Override
            public void onSuccess(GetAuthSignResponse data, ApiResponse response) {
                holder.sign = (data == null || data.data == null) ? null : data.data.encryptResult;
                Log.d("DripGatewayRequest", "onSuccess");
            }

        });
        return holder.sign;
    }

    /**
     * 上传翻译记录
     *
     * @param transType : 0 语音类型, 1 文本类型
     * @param infoObj : 语音翻译记录或者文本翻译记录
     */
    public void uploadTransRecord(final int transType, final Object infoObj) {
        // infoObj must be a VoiceTranslationRecord for type 0 or a VoiceTranslationInfo for type
        // 1; any other object makes the cast inside map throw, and the error consumer logs it. For
        // any other transType no fields are copied and neither reply writes to the database.
        Flowable.just(infoObj)
                .map(new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(Object item) throws Exception {
                        UploadTransRecordRequest request = new UploadTransRecordRequest();
                        UploadTransRecordRequest.Params params = new UploadTransRecordRequest.Params();
                        if (transType == 0) {
                            //从对象直接获取数据
                            VoiceTranslationRecord record = (VoiceTranslationRecord) item;
                            params.scene = "VOICE";
                            params.srcLang = record.getFromLanguage();
                            params.targetLang = record.getToLanguage();
                            params.srcText = record.getSrcWords() ;
                            params.srcAudioUrl = record.getSrcAudioUrl();
                            params.targetText = record.getTarWords();
                            params.targetAudioUrl = record.getTarAudioUrl() ;
                            params.userId = record.getUserId();
                            params.unionId = record.getUnionId();
                            params.useLang = record.getUserLang();
                        } else if (transType == 1) {
                            VoiceTranslationInfo info = (VoiceTranslationInfo) item;
                            params.scene = "TEXT";
                            params.srcLang = info.getFromLanguage();
                            params.targetLang = info.getToLanguage();
                            params.srcText = info.getSrcWords();
                            params.targetText = info.getTarWords() ;
                            params.targetAudioUrl = info.getTarAudioUrl() ;
                            params.userId = info.getUserId() ;
                            params.unionId = info.getUnionId();
                            params.useLang = info.getUserLang() ;
                        }
                        request.param = params;

                        // The application context is kept for the repository writes made later in
                        // the reply callbacks.
                        final Context context = TranslatorApplication.getInstance();
                        new ApiRequest<UploadTransRecordRequest>()
                                .setApiName("trans")
                                .setApiVersion("uploadRecord").execute(request, new ApiCallback<UploadTransRecordResponse>() {
                            @Override
                            public void onFailure(ApiException exception) {
                                Log.w("DripGatewayRequest", "onFailure");
                                for (Map.Entry<String, String> entry : exception.getApiResponse().getHeaders().entrySet()) {
                                    Log.w("DripGatewayRequest", entry.getKey() + ": " + entry.getValue());
                                }
                                Log.w("DripGatewayRequest", "onFailure error code: " + exception.getStatusCode() + "error message: " + exception.getErrorMessage());
                                // A failed upload marks the item with status 1; voice records are
                                // saved with update, and text items with
                                // TextTranslationRepository.insert.
                                if (transType == 0) {
                                    VoiceTranslationRecord record = (VoiceTranslationRecord) item;
                                    record.setRecordUploadStatus(1);
                                    VoiceTranslationRepository.update(context, record);
                                }
                                if (transType == 1) {
                                    VoiceTranslationInfo info = (VoiceTranslationInfo) item;
                                    info.setRecordUploadStatus(1);
                                    TextTranslationRepository.insert(context, info);
                                }
                            }

                            @Override
                            public void onSuccess(UploadTransRecordResponse data, ApiResponse response) {
                                Log.d("DripGatewayRequest", "onSuccess");
                                // A reply without a body or without data returns before any write,
                                // so the stored item keeps whatever status it had.
                                if (data == null || data.data == null) {
                                    Log.w("DripGatewayRequest", "recordResponse ,date is null ");
                                    return;
                                } else {
                                    Log.d("DripGatewayRequest", "recordResponse: " + data);
                                }
                                // The server's recordId is stored on the item together with status
                                // 2, through the same repository as the failure path.
                                String serverId = data.data.recordId;
                                if (transType == 0) {
                                    VoiceTranslationRecord record = (VoiceTranslationRecord) item;
                                    record.setServerId(serverId);
                                    record.setRecordUploadStatus(2);
                                    VoiceTranslationRepository.update(context, record);
                                }
                                if (transType == 1) {
                                    VoiceTranslationInfo info = (VoiceTranslationInfo) item;
                                    info.setServerId(serverId);
                                    info.setRecordUploadStatus(2);
                                    TextTranslationRepository.insert(context, info);
                                }
                            }
                        });
                        // The value returned means only that the request was handed to ApiRequest.
                        // The success consumer ignores it, and the upload result is handled solely
                        // in the ApiCallback.
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean param) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w("DripGatewayRequest", "updateAndUploadRecord,failed", throwable);
                    }
                });
    }

    /** 发送网络请求*/
    public  void sendRequest(final BaseRequest request,String apiName,String apiVersion,ApiCallback apiCallback){
        // Locks on the singleton, so only one thread at a time builds and dispatches a request
        // here; this orders the hand-off but says nothing about the order of replies.
        synchronized(this) {
            new ApiRequest<BaseRequest>()
                    .setApiName(apiName)
                    .setApiVersion(apiVersion).execute(request, apiCallback);
        }

    }

}
