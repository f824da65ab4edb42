/*
 * Seven constants, one for each non-empty combination of text, speech and screenshot.
 */
package com.iflytek.assistsdk.network;

/**
 * 反馈方式：文字、语音、截图及其组合
 */
public enum EFeedbackMode {
    TEXT,
    SPEECH,
    SCREENSHOT,
    TEXT_SPEECH,
    TEXT_SCREENSHOT,
    SPEECH_SCREENSHOT,
    TEXT_SPEECH_SCREENSHOT
}
