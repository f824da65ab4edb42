/*
 * Builds a gateway client whose secret is not the app's, sends the hot-words request
 * synchronously, and expects a 403 status error whose X-Ca-Error-Message header reads Invalid
 * Signature. The request's callback writes whichever outcome arrives into the one-slot result
 * array. The test reads that slot right after executeSync2 returns, so it relies on the callback
 * having run by then.
 */
package com.iflytek.drip.apigateway;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.request.ApiRequest;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.translatorapp.config.HostSetting;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A request that the gateway client signs with another secret than the app's is refused (one signed
 * right is the hot-words job of HistoryJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    /**
     * Request data with an empty param map; the test checks only how the signature is judged.
     */
    static class Body {
        Map<String, String> param = new java.util.HashMap<>();
    }

    /** The answer's type; a refused request is not parsed. */
    static class HotWords {
    }

    /**
     * Shared with the callback: it holds the HotWords body on success or the ApiException on
     * failure.
     */
    private final Object[] result = new Object[1];

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Each call builds a fresh client for the local gateway host with the same app id and the
     * given secret.
     */
    private static ApiClient client(String secret) {
        return new ApiClient.ClientBuilder()
                .setBaseUrl(HostSetting.url("https://" + ApiGatewayStandIn.HOST + "/"))
                .setAppId("local-placeholder-app-id")
                .setAppSecret(secret)
                .build2();
    }

    private ApiRequest hotWordsRequest() {
        return new ApiRequest.Builder().setMethod("POST").setPriority(1)
                .setPath("trans").setQuery("getHotWords").setData(new Body())
                .setCallback(new ApiCallback<HotWords>() {
                    @Override
                    public void onSuccess(HotWords body, ApiResponse apiResponse) {
                        result[0] = body;
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        result[0] = apiException;
                    }
                }).build();
    }

    @Test
    public void wrongSecretIsRefused() {
        // A signature made with this secret does not match the one the gateway expects for the app
        // id.
        client("another-secret-of-this-app").executeSync2(hotWordsRequest());
        // If onSuccess had run, the slot would hold a HotWords and this cast would throw.
        ApiException e = (ApiException) result[0];
        assertEquals(403, e.getStatusCode());
        assertEquals(ApiException.ErrorType.STATUS_CODE, e.getErrorType());
        String reason = null;
        // Keys are compared case-insensitively, and if several match, the last one seen wins.
        for (Map.Entry<String, String> header : e.getApiResponse().getHeaders().entrySet()) {
            // the stand-in's HTTP server spells it X-ca-error-message
            if (header.getKey().equalsIgnoreCase("X-Ca-Error-Message")) {
                reason = header.getValue();
            }
        }
        assertEquals("Invalid Signature", reason);
    }
}
