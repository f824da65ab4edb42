package com.iflytek.drip.filetransfersdk.http.common;

/**
 * Settings handed to a new HTTP task. The managers pass none (null), so each task works from its
 * info and DownloadMgrCreator's settings.
 */
public class HttpTaskConfig {
}
