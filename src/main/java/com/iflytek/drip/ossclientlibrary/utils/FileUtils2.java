/*
 * Helpers for small text record files addressed by a parent directory and a child name, plus a
 * signature helper. Files are read and written with the platform default charset. I/O errors are
 * logged through DNSLog rather than thrown, so callers see only a null result or nothing at all.
 */
package com.iflytek.drip.ossclientlibrary.utils;

import android.text.TextUtils;

import com.iflytek.drip.dripsecuritysdk.Md5Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils2 {
    /**
     * Returns null in four cases: the path is missing, the path is a directory, the file is empty
     * (readLine gives null), or an IOException occurs. Otherwise it returns the first line without
     * its line terminator.
     */
    public static String readFirstLine(String parent, String child) {
        File file = new File(parent,child);
        if (!file.exists() || !file.isFile()) {
            DNSLog.logD(file.getAbsolutePath() + "--该上传任务对应的记录信息文件不是文件或不存在，uploadId为null !");
            return null;
        }

        String line = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            line = bufferedReader.readLine();
        } catch (IOException e) {
            DNSLog.logE(e);
        } finally {
            if (null != bufferedReader) {
                try {
                    // Closing runs in finally so the stream is released even when readLine fails.
                    // A close failure is only logged and does not replace the line already read.
                    bufferedReader.close();
                } catch (IOException e) {
                    DNSLog.logE(e);
                }
            }
        }
        return line;
    }

    // md5(md5(appId) + appKey + ts)
    public static String md5Sign(String appId,String appKey,String ts){
        // The inner digest string is concatenated with appKey and ts before hashing again. The
        // bytes come from getBytes with the default charset.
        return Md5Util.md5Encode((Md5Util.md5Encode(appId) + appKey + ts).getBytes());
    }

    public static boolean isDirectory2(String filePath) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(filePath) && (new File(filePath).exists() && new File(filePath).isDirectory());
    }

    /**
     * Does nothing when the target is absent or is a directory.
     */
    public static void deleteFile(String parent, String child) {
        File file = new File(parent,child);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static void writeFile(String parent, String child, String value) {
        File dir = new File(parent);
        if (!dir.exists()) {
            // Missing parent directories are created first, so the FileOutputStream below can open
            // a new file.
            dir.mkdirs();
        }
        BufferedWriter writer = null;
        File file = new File(parent, child);
        try {
            // FileOutputStream without an append flag truncates any existing file, so the file
            // ends up holding only value.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            writer.write(value);
        } catch (IOException e) {
            DNSLog.logE(e);
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    DNSLog.logE(e);
                }
            }
        }
    }
}
