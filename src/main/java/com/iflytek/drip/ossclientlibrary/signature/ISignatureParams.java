package com.iflytek.drip.ossclientlibrary.signature;

/**
 * What a request is signed with and where it goes: the access key pair and the pool and object
 * that the URL names.
 */
public interface ISignatureParams {

    String getAccessKeyId();

    String getAccessKeySecret();

    String getPoolName();

    String getObject();
}
