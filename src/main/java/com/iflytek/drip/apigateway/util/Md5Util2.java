package com.iflytek.drip.apigateway.util;

import com.iflytek.drip.apigateway.util.codec.base64.Base64Util;
import com.iflytek.drip.dripsecuritysdk.Md5Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 digests for the gateway: the Content-MD5 of a body and the request signature.
 */
public final class Md5Util2 {

    private Md5Util2() {
    }

    /** Base64 of the MD5 of the body, as the Content-MD5 header carries it. */
    public static String contentMd5(byte[] data) {
        return Base64Util.encode(md5(data));
    }

    /**
     * Lower-case hex MD5 of the string to sign followed by the app secret. The string to sign is
     * the method, the Accept, Content-MD5, Content-Type and Date headers (empty when absent), one
     * line each, then every X-Ca-* header but the signature itself as name:value lines sorted by
     * name, then the path.
     */
    public static String sign(String method, String path, Map<String, String> headers, String appSecret) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append('\n');
        for (String name : new String[]{"Accept", "Content-MD5", "Content-Type", "Date"}) {
            String value = headers.get(name);
            sb.append(value == null ? "" : value).append('\n');
        }
        Map<String, String> caHeaders = new TreeMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().startsWith("X-Ca-") && !entry.getKey().startsWith("X-Ca-Signature")) {
                caHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : caHeaders.entrySet()) {
            sb.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');
        }
        sb.append(path);
        return Md5Util.md5Encode(sb.toString() + appSecret);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
