/*
 * Describes one gateway call built through the nested Builder: the Builder holds defaults and
 * caller values, build() hands itself to the package-private constructor, and that constructor
 * copies the fields and then rejects a missing callback or data. After construction the only field
 * with a setter is sign. Scheme defaults to "http", method to "GET", version to "1.0" and stage to
 * RELEASE.
 */
package com.iflytek.drip.apigateway.request;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.data.Stage;

/**
 * 请求基类
 */
public class ApiRequest {
    String scheme;
    String method;
    int protocolMode;
    int maxRetries;
    int priority;
    String tag;
    String host;
    String path;
    String query;
    boolean async;
    Object data;
    String version; //版本，可省略，默认是1.0
    /**
     * Stays RELEASE unless the builder carries a non-null stage, so a null stage never reaches
     * getStage.
     */
    Stage stage = Stage.RELEASE;  //默认为稳定版(RELEASE)
    String sign;
    ApiCallback callback;
    boolean cacheable;

    /**
     * Copies the Builder's values as they are when build() runs; later changes to the Builder do
     * not affect this request.
     */
    ApiRequest(Builder builder) {
        this.scheme = builder.scheme;
        this.method = builder.method;
        this.protocolMode = builder.protocolMode;
        this.maxRetries = builder.maxRetries;
        this.priority = builder.priority;
        this.host = builder.host;
        this.path = builder.path;
        this.query = builder.query;
        this.data = builder.data;
        this.version = builder.version;
        this.callback = builder.callback;
        if (builder.stage != null) {
            this.stage = builder.stage;
        }
        this.tag = builder.tag;
        this.async = builder.async;
        this.cacheable = builder.cacheable;

        // Validation runs after copying, so build() throws IllegalArgumentException and never
        // returns a request lacking a callback or data.
        if (this.callback == null) {
            throw new IllegalArgumentException("The apiCallback must not be null!");
        }
        if (this.data == null) {
            throw new IllegalArgumentException("The data must not be null!");
        }
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Sign is null until this is called; the Builder has no sign field.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMethod() {
        return method;
    }

    public int getProtocolMode() {
        return protocolMode;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getPriority() {
        return priority;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public Object getData() {
        return data;
    }

    public Stage getStage() {
        return stage;
    }

    public ApiCallback getCallback() {
        return callback;
    }

    public String getTag() {
        return tag;
    }

    public boolean isAsync() {
        return async;
    }

    public String getSign() {
        return sign;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public String getVersion() {
        return version;
    }

    public static class Builder {
        String scheme = "http";
        String method = "GET";
        int protocolMode = 0;
        /**
         * The default of 1 sits beside a default protocolMode of 0; only setMaxRetries recomputes
         * protocolMode, so the two match only after it is called.
         */
        int maxRetries = 1;  //重试次数，非0时 protocolMode 为 1
        int priority = 0;
        String host;
        String path;
        String query;
        Object data;
        /**
         * Defaults to "1.0", but setVersion(null) makes it null.
         */
        String version = "1.0";
        ApiCallback callback;
        Stage stage;
        String tag;
        boolean async;
        boolean cacheable;

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            // Example: setMaxRetries(3) gives protocolMode 1, setMaxRetries(0) gives 0, and a
            // negative count also gives 1.
            protocolMode = this.maxRetries == 0 ? 0 : 1;
            return this;
        }

        public Builder setCallback(ApiCallback callback) {
            this.callback = callback;
            return this;
        }


        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }
    }
}
