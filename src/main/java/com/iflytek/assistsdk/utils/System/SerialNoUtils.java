/*
 * Reads hardware identifiers: the cid file under the MMC host sysfs tree through a shell, the
 * Serial field of /proc/cpuinfo, and the device serial number. getSerialNo tries Build.getSerial
 * by reflection on API 26 and up, then Build.SERIAL, then the android_usb iSerial file, and keeps
 * the first non-empty answer. The public methods are synchronized on the class. Read errors give
 * null rather than an exception.
 */
package com.iflytek.assistsdk.utils.System;

import android.os.Build;
import android.text.TextUtils;

import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.assistsdk.utils.io.IOUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

public final class SerialNoUtils {

    private static final String TAG = SerialNoUtils.class.getSimpleName();

    private SerialNoUtils() {
    }

    /**
     * 获取手机Cid
     */
    public synchronized static String getCid() {
        // The shell expands the wildcards, so several cid files can match, and their contents come
        // back joined line by line.
        String cid = ShellUtils.executeCmd("sh", "-c", "cat /sys/class/mmc_host/mmc*/mmc*:*/cid");
        // executeCmd ends every line with a newline, so any non-empty output enters here. The
        // first non-blank trimmed line replaces it, and if all lines are blank the raw text is
        // returned unchanged.
        if (cid != null && cid.contains("\n")) {
            String[] lines = cid.split("\n");

            int count = lines.length;
            for (int i = 0; i < count; i++) {
                String line = lines[i].trim();
                if (!TextUtils.isEmpty(line)) {
                    cid = line;
                    break;
                }
            }
        }
        return cid;
    }

    /**
     * 从 /proc/cpuinfo 读取 Serial 字段
     */
    public synchronized static String getCpuSerial() {
        String cpuSerial = null;
        FileReader fr = null;
        BufferedReader bufferedReader = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fr, 8192);
            LineNumberReader lnr = new LineNumberReader(bufferedReader);
            int i;
            // Scans at most 99 lines. For a line such as "Serial : 1234", the trimmed text after
            // the first colon, "1234", is returned.
            for (i = 1; i < 100; i++) {
                String lineStr = lnr.readLine();
                if (lineStr == null)
                    break;
                if (lineStr.contains("Serial")) {
                    cpuSerial = lineStr.substring(lineStr.indexOf(":") + 1, lineStr.length()).trim();
                    break;
                }
            }
        } catch (Throwable e) {
        } finally {
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(fr);
        }
        return cpuSerial;
    }

    public synchronized static String getSerialNo() {
        String serial = null;

        // on Android O and above, use Build.getSerial()
        if (Build.VERSION.SDK_INT > 25) {
            serial = getSerialNoInAndroidO();
        }
        
        if (StringUtils.isEmpty(serial)) {
            try {
                serial = android.os.Build.SERIAL;
            } catch (Throwable e) {

            }

        }

        // When both earlier sources give an empty value, the result falls through to the file
        // read.
        return TextUtils.isEmpty(serial) ? getSerialNoUseFile() : serial;
    }

    private static String getSerialNoInAndroidO() {

        String serial = null;
        try {
            Class clazz = Class.forName("android.os.Build");
            Method method = clazz.getMethod("getSerial");
            // A static method, so it is invoked with a null receiver. Any failure, including an
            // exception thrown by getSerial itself, leaves null.
            serial = (String)method.invoke(null);
            
        } catch (Throwable e) {

        }

        return serial;
    }

    private static String getSerialNoUseFile() {
        String serial = null;
        FileReader fr = null;
        BufferedReader bufferedReader = null;
        try {
            fr = new FileReader("/sys/class/android_usb/android0/iSerial");
            bufferedReader = new BufferedReader(fr, 8192);
            LineNumberReader lnr = new LineNumberReader(bufferedReader);
            // Only the first line of the file is read.
            String value = lnr.readLine();
            if (value != null) {
                serial = value.trim();
            }
        } catch (Throwable e) {
        } finally {
            IOUtils.closeQuietly(bufferedReader, fr);
        }

        return serial;
    }
}
