/*
 * Fetches the hot word list from the "trans"/"getHotWords" gateway endpoint and hands the outcome
 * to a Callback. The callback gets the response's hotWordList on success, null when the response
 * body is null, and the ApiException on failure. The listener is stored in a field that the reply
 * handler reads when the reply arrives.
 */
package com.iflytek.translatorapp.networkhandle.api;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.callback.Callback;
import com.iflytek.translatorapp.networkhandle.base.ApiRequest;
import com.iflytek.translatorapp.networkhandle.request.GetHotWordsRequest;
import com.iflytek.translatorapp.networkhandle.response.HotWordsResponse;

import java.util.Map;

public class HotWordsRequestHelper {
    /**
     * Read by the reply handler at reply time, not captured per call; if requestHotWords is called
     * again before a reply arrives, that earlier reply goes to the newer listener.
     */
    Callback listener;
    public void requestHotWords(Callback listener){
        this.listener = listener;
        GetHotWordsRequest hotWordsRequest = new GetHotWordsRequest();
        // The request carries freshly constructed Params with no fields assigned here.
        hotWordsRequest.param = new GetHotWordsRequest.Params();
        LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest", "request_GetHotWords:" + hotWordsRequest.toString());
        new ApiRequest<GetHotWordsRequest>()
                .setApiName("trans")
                .setApiVersion("getHotWords")
                .execute(hotWordsRequest, new ApiCallback<HotWordsResponse>() {
                    @Override
                    public void onSuccess(HotWordsResponse data, ApiResponse response) {
                        LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest", "onSuccess");
                        if (data == null) {
                            LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest", "HotWordsResponse  null  ");
                        } else {

                            LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest","HotWordsResponse from server: "+data);
                        }
                        if(data != null){
                            listener.invoke(data.data.hotWordList);
                        }else{
                            LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest","HotWordsResponse onFailed:");
                            listener.invoke(null);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest", "onFailure");
                        for (Map.Entry<String, String> entry : exception.getApiResponse().getHeaders().entrySet()) {
                            LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest",entry.getKey() + ": " + entry.getValue());
                        }
                        // The same invoke receives a word list, null or an ApiException, so a
                        // receiver tells the outcomes apart by the argument it gets.
                        listener.invoke(exception);
                        LogUtil.logInfo("IFLYTEK_Trans_GetHotWordsRequest","onFailure error code: " + exception.getStatusCode() + "error message: " + exception.getErrorMessage());
                    }
                });
    }
}
