/*
 * Entry point of the lightweight HTTP client. A Builder checks and stores the connect and read
 * timeouts (each 10 * 1000 by default) plus an optional TLS socket factory and hostname verifier,
 * and build() copies them into a DripLiteHttp. Each verb method returns a GetBuilder (GET, DELETE,
 * HEAD) or PostBuilder (POST, PUT, PATCH) given this instance, whose settings the getters expose.
 * Cancellation is static and delegates to the shared RequestManager instance rather than to any
 * one client.
 */
package com.iflytek.drip.driphttpsdk;

import com.iflytek.drip.driphttpsdk.builder.GetBuilder;
import com.iflytek.drip.driphttpsdk.builder.PostBuilder;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.request.RequestManager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class DripLiteHttp {
    int connectTimeout;
    int readTimeout;
    SSLSocketFactory sslSocketFactory;
    HostnameVerifier hostnameVerifier;

    /**
     * Package-private; instances come from Builder.build(), which passes the Builder's values as
     * they stand at that moment.
     */
    DripLiteHttp(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.hostnameVerifier = builder.hostnameVerifier;

    }

    /**
     * Static, so it reaches the single RequestManager instance rather than anything owned by one
     * client.
     */
    public static void cancelAll() {
        RequestManager.getInstance().cancelAll();
    }

    public static void cancelRequestByTag(String tag) {
        RequestManager.getInstance().cancelRequestsByTag(tag);
    }


    /**
     * DELETE uses GetBuilder, the same builder type as GET and HEAD.
     */
    public GetBuilder delete() {
        return new GetBuilder(this, Request.RequestMethod.DELETE);
    }

    public GetBuilder get() {
        return new GetBuilder(this, Request.RequestMethod.GET);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public GetBuilder head() {
        return new GetBuilder(this, Request.RequestMethod.HEAD);
    }

    public PostBuilder patch() {
        return new PostBuilder(this, Request.RequestMethod.PATCH);
    }

    public PostBuilder post() {
        return new PostBuilder(this, Request.RequestMethod.POST);
    }

    public PostBuilder put() {
        return new PostBuilder(this, Request.RequestMethod.PUT);
    }



    public final static class Builder {
        /**
         * Zero is accepted by the timeout setters below; only negative values throw.
         */
        int connectTimeout = 10 * 1000;
        int readTimeout = 10 * 1000;
        SSLSocketFactory sslSocketFactory;
        HostnameVerifier hostnameVerifier;

        public final DripLiteHttp build() {
            return new DripLiteHttp(this);
        }

        public final Builder connectTimeout(int connectTimeout) {
            if (connectTimeout < 0) {
                throw new IllegalArgumentException(connectTimeout + " < 0");
            } else {
                this.connectTimeout = connectTimeout;
                return this;
            }
        }

        /**
         * Null is rejected eagerly, so the verifier stays null only when this method is never
         * called.
         */
        public final Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            if (hostnameVerifier == null) {
                throw new NullPointerException("hostnameVerifier == null");
            } else {
                this.hostnameVerifier = hostnameVerifier;
                return this;
            }
        }

        public final Builder readTimeout(int readTimeout) {
            if (readTimeout < 0) {
                throw new IllegalArgumentException(readTimeout + " < 0");
            } else {
                this.readTimeout = readTimeout;
                return this;
            }
        }

        public final Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            } else {
                this.sslSocketFactory = sslSocketFactory;
                return this;
            }
        }
    }
}
