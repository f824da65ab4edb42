/*
 * Checked exception describing a gateway failure through an ErrorType category, a message, an HTTP
 * status code and the related ApiResponse, each of which can also be set after construction.
 */
package com.iflytek.drip.apigateway.exception;

import com.iflytek.drip.apigateway.response.ApiResponse;

/**
 * 自定义异常
 */

public class ApiException extends Exception {
    /**
     * Starts as an empty string, so getErrorMessage stays non-null unless null is set explicitly.
     */
    private String errorMessage = "";
    private ErrorType errorType;
    private int statusCode;
    /**
     * Starts as an empty ApiResponse, so getApiResponse stays non-null unless replaced with null.
     */
    private ApiResponse apiResponse = new ApiResponse();

    public ApiException() {

    }

    /**
     * The message is not passed to Exception, so Throwable.getMessage() returns null and
     * statusCode stays 0.
     */
    public ApiException(ErrorType errorType, String message) {
        this.errorType = errorType;
        this.errorMessage = message;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setApiResponse(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public enum ErrorType {
        TIMEOUT,
        SERVER,
        MANUAL,
        UNKNOWN,
        UNSERIALIZE_FAIL,
        STATUS_CODE
    }

}
