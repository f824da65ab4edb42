/*
 * Joins an endpoint and the pool and object from the signature parameters into one request URL,
 * reading both each time it is asked, so changes in either object show up in the next URL.
 */
package com.iflytek.drip.ossclientlibrary.requestParams;

import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;

/**
 * Builds {endpoint}/poolname/object for a request.
 */
public class RequestUrl {

    private IEndpointUrl endpointUrl;

    private ISignatureParams signatureParams;

    public RequestUrl(IEndpointUrl endpointUrl, ISignatureParams signatureParams) {
        this.endpointUrl = endpointUrl;
        this.signatureParams = signatureParams;
    }

    public String getRequestUrl() {
        String endpoint = endpointUrl.getEndpointUrl();
        if (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        return endpoint + "/" + signatureParams.getPoolName() + "/" + signatureParams.getObject();
    }
}
