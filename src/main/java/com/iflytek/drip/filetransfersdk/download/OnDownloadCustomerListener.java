package com.iflytek.drip.filetransfersdk.download;

import java.util.Map;

/**
 * Given by the caller of DownloadFactory: sees the response headers of each download.
 */
public interface OnDownloadCustomerListener {

    void onResponse(Map<String, String> responseHeaders);
}
