package com.iflytek.translatorapp.networkhandle.base;

import com.iflytek.drip.apigateway.ApiClient;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.translatorapp.config.HostSetting;

/**
 * One call to the JSON API gateway: setApiName names the API group (X-Ca-Group) and
 * setApiVersion the API in it (X-Ca-Api). The request object goes as Gson JSON in a POST, and the
 * answer, parsed into the callback's type, comes back on the main thread.
 *
 * The gateway address, app id and app secret are kept here and nowhere else.
 */
public class ApiRequest<T> {

    /** Invented address: the real gateway host is not in the tree. HostSetting may point it elsewhere. */
    static final String BASE_URL = "https://gateway.translator-app.example/";
    /** Local placeholders, not real credentials; the stand-in gateway knows this pair. */
    static final String APP_ID = "local-placeholder-app-id";
    static final String APP_SECRET = "local-placeholder-app-secret";

    private static ApiClient client;

    String apiName;
    String apiVersion;

    public ApiRequest<T> setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public ApiRequest<T> setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public void execute(T request, ApiCallback<?> callback) {
        client().submit(build(request, callback));
    }

    final com.iflytek.drip.apigateway.request.ApiRequest build(T request, ApiCallback<?> callback) {
        return new com.iflytek.drip.apigateway.request.ApiRequest.Builder()
                .setMethod("POST")
                .setPriority(1)
                .setPath(apiName)
                .setQuery(apiVersion)
                .setData(request)
                .setCallback(callback)
                .build();
    }

    static synchronized ApiClient client() {
        if (client == null) {
            client = new ApiClient.ClientBuilder()
                    .setBaseUrl(HostSetting.url(BASE_URL))
                    .setAppId(APP_ID)
                    .setAppSecret(APP_SECRET)
                    .build2();
        }
        return client;
    }
}
