/*
 * Builds paths under a folder named after the package on the shared external storage root, and
 * offers helpers for hex encoding, MD5, little-endian PCM conversion and finding cached mp3 files.
 * Saved audio lives in the pcm subfolder. findVoiceFileByText names a file by the MD5 of the text
 * and findVoiceFileByUrl by the last segment of the URL, and both return an empty string when no
 * file is found.
 */
package com.iflytek.translatorapp.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    private static final String LOG_TAG = "FileUtil";
    private static final String ROOT_FOLDER = "com.iflytek.translatorapp";

    /**
     * @return 返回存在sdcard上的音频文件资源路径,以"/"结尾<br/>
     */
    public static String getSavedAudioDir() {
        String sdPath = "";
        try {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!sdPath.endsWith(File.separator)) {
                sdPath += File.separator;
            }
            // Example: an external root of /storage/emulated/0 gives
            // /storage/emulated/0/com.iflytek.translatorapp/pcm/. On success the path ends with a
            // separator so file names can be appended directly.
            sdPath = sdPath + ROOT_FOLDER + File.separator + "pcm" + File.separator;
        } catch (Exception e) {
            Log.w(LOG_TAG, "getSavedAudioPath failed", e);
        }
        Log.d(LOG_TAG, "getSavedAudioPath = " + sdPath);
        return sdPath;
    }

    public static String buildExternalPath(String fullFileDir, String fullFileName) {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            path = path + ROOT_FOLDER + File.separator + fullFileDir + File.separator + fullFileName;
            File file = new File(path);
            // Creates the parent directories so the caller can write the file directly; failures
            // are only logged and the built path is still returned.
            if (!file.exists()) {
                File nomediaDir = new File(file.getParent());
                nomediaDir.mkdirs();
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "", e);
        }
        Log.d(LOG_TAG, "getExternalStorageFilePath = " + path);
        return path;
    }

    public static String bytesToHex(byte[] bytes) {
        final char[] HEX_NUMBER = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexValue = new char[bytes.length * 2];
        int i = 0;
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf
            // handles negative bytes, so (byte) 0xA3 gives "a3".
            hexValue[i++] = HEX_NUMBER[(b >>> 4) & 0xf];
            hexValue[i++] = HEX_NUMBER[b & 0xf];
        }
        return new String(hexValue);
    }


    public static void ensureDir(String folderName) {
        File dir = new File(folderName);
        if (!dir.exists()) {
            // mkdir creates only the last level, so the parent must already exist.
            dir.mkdir();
        }

    }

    public static String md5(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on it. The 16-byte digest becomes 32 hex characters.
            digest.update(data.getBytes());
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static short[] bytesToShortArray(byte[] bys) {
        if (null == bys || bys.length == 0) {
            return new short[0];
        }
        // An odd length is padded with one zero byte, so 3 bytes become 4 and yield 2 shorts, read
        // as little-endian 16-bit samples.
        if (bys.length % 2 != 0) {
            byte[] t = new byte[bys.length + 1];
            System.arraycopy(bys, 0, t, 0, bys.length);
            bys = t;
        }
        short[] shorts = new short[bys.length >> 1];
        ByteBuffer.wrap(bys).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".mp3")) + ".mp3";
        } catch (Exception e) {
            Log.d(LOG_TAG, "getFileNameFromUrl failed");
        }
        return "";
    }

    public static String findVoiceFileByText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            String fileName = FileUtil.md5(text) + ".mp3";
            String fullFileName = getSavedAudioDir() + fileName;

            if (new File(fullFileName).exists()) {
                return fullFileName;
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "checkVoiceFileFromText failed", e);
        }

        return "";
    }

    public static String findVoiceFileByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String fullFileName = getSavedAudioDir() + getFileNameFromUrl(url);
            // Checks isFile, so a directory of the same name does not count, while the text lookup
            // uses exists.
            if (new File(fullFileName).isFile()) {
                return fullFileName;
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "checkVoiceFileFromUrl failed", e);
        }
        return "";
    }

}
