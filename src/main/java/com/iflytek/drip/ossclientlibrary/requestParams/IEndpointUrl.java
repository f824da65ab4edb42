package com.iflytek.drip.ossclientlibrary.requestParams;

/**
 * The OSS endpoint, e.g. "http://oss.host", under which pools and objects are addressed.
 */
public interface IEndpointUrl {

    String getEndpointUrl();
}
