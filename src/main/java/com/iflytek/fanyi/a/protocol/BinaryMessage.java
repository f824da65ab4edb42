/*
 * Base for messages that also carry raw bytes; being transient, the payload is left out of Gson's
 * JSON.
 */
package com.iflytek.fanyi.a.protocol;

public class BinaryMessage {
    public transient byte[] payload;
}
