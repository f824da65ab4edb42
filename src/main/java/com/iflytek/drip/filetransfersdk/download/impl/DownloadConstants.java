/*
 * Holds the constants shared by the download code: broadcast action names, keys for download
 * fields, database column names, the default download directory and numeric status codes. The *_DB
 * keys repeat the plain keys' strings, so either set names the same column. For example, KEY_URL
 * and KEY_URL_DB are both "url", and DownloadInfoDao uses KEY_URL as its lookup column.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import android.os.Environment;

/**
 * 定义下载库所需的常量。
 */
public class DownloadConstants {

    /**
     * Every action string in this class starts with com.iflytek.download, and a receiver has to
     * match the full string exactly.
     */
    public static final String ACTION_VISIBILITY_CHANGED = "com.iflytek.download.change.visibility";
    public static final String ACTION_ALL_RESET = "com.iflytek.download.allreset";
    public static final String ACTION_ALL_REMOVED = "com.iflytek.download.allremoved";

    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_FILE_PATH = "file_path";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_DESC = "desc";
    public static final String KEY_TOTAL_LENGTH = "total_length";
    public static final String KEY_CURRENT_LENGTH = "current_length";
    public static final String KEY_FILE_MODIFY_TIME = "file_modify_time";
    public static final String KEY_FILE_UPLOAD_NUMBER = "file_upload_number";
    public static final String KEY_REAL_UPLOAD_SIZE = "real_upload_size";
    public static final String KEY_ALREADY_UPLOAD_INDEX = "already_upload_index";
    public static final String KEY_MIME_TYPE = "mime_type";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_VISIBILITY = "visibility";
    public static final String KEY_INSTALL = "install";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_COVER = "cover";
    public static final String KEY_RANGE = "range";
    public static final String KEY_ETAG = "etag";
    /**
     * In DownloadInfo this column holds mRedirectUrl, so the value stored under additional_info is
     * the redirect URL.
     */
    public static final String KEY_ADDITIONAL_INFO = "additional_info";
    public static final String KEY_RETRY_CNT = "retry_cnt";
    public static final String KEY_DOWNLOAD_TASK_MULTI_THREAD_INFO = "download_task_multi_thread_info";

    /**
     * Unlike KEY_ERROR_CODE ("error_code") this key has no underscore, so the two name different
     * entries.
     */
    public static final String KEY_ERROR_CODE_LEGACY = "errorcode";
    public static final String KEY_ERROR_DETAIL = "errordetail";

    public static final int CONST_1 = 1;

    public static final String KEY_DELETE_DB = "delete_db";

    public static final int CONST_3 = 3;

    public static final String KEY_ID_DB = "id";
    public static final String KEY_URL_DB = "url";
    public static final String KEY_FILE_PATH_DB = "file_path";
    public static final String KEY_SPECIFIED_PATH = "specified_path";
    public static final String KEY_TOTAL_LENGTH_DB = "total_length";
    public static final String KEY_CURRENT_LENGTH_DB = "current_length";
    public static final String KEY_FILE_MODIFY_TIME_DB = "file_modify_time";
    public static final String KEY_FILE_UPLOAD_NUMBER_DB = "file_upload_number";
    public static final String KEY_REAL_UPLOAD_SIZE_DB = "real_upload_size";
    public static final String KEY_ALREADY_UPLOAD_INDEX_DB = "already_upload_index";
    public static final String KEY_MIME_TYPE_DB = "mime_type";
    public static final String KEY_STATUS_DB = "status";
    public static final String KEY_ERROR_CODE_DB = "error_code";
    public static final String KEY_TYPE_DB = "type";
    public static final String KEY_TITLE_DB = "title";
    public static final String KEY_FILE_NAME_DB = "file_name";
    /**
     * Matches the column of DownloadInfo.mDownloadFileName and is separate from file_name, which
     * holds a different value.
     */
    public static final String KEY_DOWNLOAD_FILE_NAME = "download_file_name";
    public static final String KEY_DESC_DB = "desc";
    public static final String KEY_ETAG_DB = "etag";

    public static final String KEY_ADDITIONAL_INFO_DB = "additional_info";
    public static final String KEY_RETRY_CNT_DB = "retry_cnt";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_LAST_DOWNLOAD = "last_download";

    /**
     * 下载统一使用download/作为下载目录。
     */
    public static final String DOWNLOAD_DIR_NAME = "download";

    /**
     * 下载统一使用外部存储根目录下的download/作为下载目录。
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/" + DOWNLOAD_DIR_NAME + "/";

    /**
     * The single generic download action; the per-state actions below end with the state name
     * instead.
     */
    public static final String ACTION_DOWNLOAD = "com.iflytek.download.action";

    /**
     * Begins with a dot, so appending it to a name yields a dotted name ending in
     * download.handler_service.
     */
    public static final String HANDLER_SERVICE_SUFFIX = ".download.handler_service";

    /**
     * Codes 0 to 8 equal the STATUS_* values in DownloadStatus, so the two can be compared
     * directly; for example, CODE_RUNNING and STATUS_RUNNING are both 3, and CODE_FINISHED and
     * STATUS_FINISHED are both 4.
     */
    public static final int CODE_WAITING = 0;
    public static final int CODE_PENDDING = 1;
    public static final int CODE_STARTED = 2;
    public static final int CODE_RUNNING = 3;
    public static final int CODE_FINISHED = 4;
    public static final int CODE_STOPPED = 5;
    public static final int CODE_ERROR = 6;
    public static final int CODE_INSTALL_STARTED = 7;
    public static final int CODE_INSTALL_FINISHED = 8;

    public static final int CODE_RESERVED_9 = 9;
    public static final int CODE_RESERVED_10 = 10;
    public static final int CODE_RESERVED_11 = 11;

    /**
     * Per-state broadcast actions; ACTION_ADDED, ACTION_REMOVED and ACTION_ALL_STOPPED have no
     * matching CODE_* value.
     */
    public static final String ACTION_ADDED = "com.iflytek.download.added";
    public static final String ACTION_WAITING = "com.iflytek.download.waiting";
    public static final String ACTION_PENDDING = "com.iflytek.download.pendding";
    public static final String ACTION_STARTED = "com.iflytek.download.started";
    public static final String ACTION_RUNNING = "com.iflytek.download.running";
    public static final String ACTION_ERROR = "com.iflytek.download.error";
    public static final String ACTION_FINISHED = "com.iflytek.download.finished";
    public static final String ACTION_STOPPED = "com.iflytek.download.stopped";
    public static final String ACTION_REMOVED = "com.iflytek.download.removed";
    public static final String ACTION_ALL_STOPPED = "com.iflytek.download.allstopped";

}
