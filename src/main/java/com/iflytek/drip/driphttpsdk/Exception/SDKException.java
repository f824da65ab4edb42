/*
 * Checked exception for HTTP SDK failures, exposed through public fields: the status-code
 * constructor sets ErrorType.STATUS_CODE and stores its text as responseMessage, while the typed
 * constructors store it as errorMessage.
 */
package com.iflytek.drip.driphttpsdk.Exception;

import com.iflytek.drip.driphttpsdk.response.Response;

public class SDKException extends Exception {


    public String errorMessage = "";
    public ErrorType errorType;
    public int statusCode;
    /**
     * Starts as an empty Response, but the constructors taking a Response overwrite it, possibly
     * with null.
     */
    public Response response = new Response();
    public String responseMessage = "";

    public SDKException(int code, String msg,Response response) {
        super(msg);
        this.errorType = ErrorType.STATUS_CODE;
        this.statusCode=code;
        this.responseMessage = msg;
        this.response = response;
    }

    /**
     * The status code stays 0 and response keeps its empty default.
     */
    public SDKException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
        this.errorMessage = message;
    }

    public SDKException(ErrorType errorType, String message, Response response) {
        super(message);
        this.errorType = errorType;
        this.errorMessage = message;
        this.response = response;
    }

    public enum ErrorType {
        CANCEL,
        TIMEOUT,
        REDIRECT,
        SERVER,
        IO,
        MANUAL,
        UNKNOWN,
        STATUS_CODE

    }
}
