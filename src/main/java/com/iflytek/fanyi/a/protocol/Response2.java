/*
 * Common view of reply type, session id and content shared by the reply classes.
 */
package com.iflytek.fanyi.a.protocol;

public interface Response2 {
    String getType();

    String getSessionId();

    String getContent();
}
