/*
 * Logging backend contract: an enabled check plus tagged debug and info output.
 */
package com.iflytek.fanyi.a.log;

public interface Logger2 {
    boolean isEnabled();
    void debug(String tag,String text);
    void info(String tag,String text);
}
