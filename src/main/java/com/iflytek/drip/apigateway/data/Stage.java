package com.iflytek.drip.apigateway.data;

/**
 * The gateway environment a request is meant for, sent as the X-Ca-Stage header.
 */
public enum Stage {
    RELEASE
}
