package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * Performs a request over the network.
 */
public interface Network2 {

    NetworkResponse performRequest(Request<?> request) throws RequestError;
}
