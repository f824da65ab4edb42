package com.iflytek.translatorapp.networkhandle.api.callback;

/**
 * Result of a request helper: what it hands on depends on the helper and on the outcome.
 */
public interface Callback {

    void invoke(Object... args);
}
