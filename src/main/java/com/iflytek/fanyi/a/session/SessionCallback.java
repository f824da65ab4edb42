/*
 * Hooks for outgoing and incoming audio bytes, for the end of upload, and for release.
 */
package com.iflytek.fanyi.a.session;

public interface SessionCallback {
    void onUploadEnd();
    void onAudio(byte[] data);
    void onAudio(byte[] data, boolean isLast);
    void onRelease();

}
