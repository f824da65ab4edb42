package com.iflytek.drip.filetransfersdk.download.interfaces;

/**
 * Asked to install a finished download whose flag asks for it.
 */
public interface InstallCallback {

    void onInstall(String key, int type, String filePath);
}
