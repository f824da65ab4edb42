/*
 * Sends a login request carrying an authorization code to the "user"/"login" gateway endpoint,
 * with fixed mode and regFrom values. The outcome is reported through the Callback passed with
 * that call. A response with a body invokes it with the response's code and data, a null body
 * invokes it with null, and a failure invokes it with the ApiException.
 */
package com.iflytek.translatorapp.networkhandle.api;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.callback.Callback;
import com.iflytek.translatorapp.networkhandle.base.ApiRequest;
import com.iflytek.translatorapp.networkhandle.request.LoginRequest;
import com.iflytek.translatorapp.networkhandle.response.LoginResponse;

import java.util.Map;

public class LoginRequestHelper {
    /**
     * This field is replaced on every call. Each login's result goes to the callback passed
     * with that call.
     */
    Callback listener;
    public LoginRequestHelper(){

    }
    public void requestLogin(String code, Callback callback){
        this.listener = callback;
        // The reply handler captures this final local instead of reading the listener field, so a
        // later requestLogin call cannot redirect this call's result.
        final Callback requestListener = callback;
        LoginRequest loginRequest = new LoginRequest();
        LoginRequest.Params params = new LoginRequest.Params();
        try {
            params.code = code ;
            // mode and regFrom are the same constant strings on every login; only code varies per
            // call.
            params.mode = "6" ;
            params.regFrom = "8";
        }catch (Exception e){
            e.printStackTrace();
        }
        loginRequest.param = params;

        LogUtil.logInfo("IFLYTEK_Trans_LoginRequest", "request_LoginRequest:" + loginRequest.toString());

        new ApiRequest<LoginRequest>()
                .setApiName("user")
                .setApiVersion("login")
                .execute(loginRequest, new ApiCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse data, ApiResponse response) {
                        LogUtil.logInfo("IFLYTEK_Trans_LoginRequest", "onSuccess");
                        if (data == null) {
                            LogUtil.logInfo("IFLYTEK_Trans_LoginRequest", "LoginResponse  null  ");
                        } else {

                            LogUtil.logInfo("IFLYTEK_Trans_LoginRequest","LoginResponse from server: "+data.toString());
                        }
                        if(data != null){
                            LogUtil.logInfo("IFLYTEK_Trans_LoginRequest", "LoginResponse from code is: "+data.code);
                            // Success with a body is the only path that passes two arguments
                            // (response code, then data); the other paths pass a single value.
                            requestListener.invoke(data.code,data.data);

                        }else{
                            LogUtil.logInfo("IFLYTEK_Trans_LoginRequest","LoginResponse onFailed:");
                            requestListener.invoke(null);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                            LogUtil.logInfo("IFLYTEK_Trans_LoginRequest", "onFailure");
                            // Failure headers are logged before the callback runs, and the status
                            // line after it.
                            for (Map.Entry<String, String> entry : exception.getApiResponse().getHeaders().entrySet()) {
                                LogUtil.logInfo("IFLYTEK_Trans_LoginRequest",entry.getKey() + ": " + entry.getValue());
                            }
                            requestListener.invoke(exception);
                            LogUtil.logInfo("IFLYTEK_Trans_LoginRequest","onFailure error code: " + exception.getStatusCode() + "error message: " + exception.getErrorMessage());
                    }
                });
    }
}
