/*
 * Collects hardware identifiers for the device: a serial number taken from the first non-empty of
 * three sources, a CPU serial parsed from /proc/cpuinfo, and an MMC card ID read through a shell
 * command. Every public method is static and synchronized on the class, so calls from different
 * threads run one at a time. Failures of any source are swallowed and surface only as a null,
 * empty or raw result.
 */
package com.iflytek.statssdk.device;

import android.os.Build;
import android.text.TextUtils;

import com.iflytek.statssdk.io.Closer;
import com.iflytek.statssdk.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

/**
 * 序列号工具类
 */
public final class DeviceSerial {
    /**
     * 获取设备的序列号
     */
    public static synchronized String getSerialNumber() {
        String serial = null;
        // 优先使用Build.getSerial()方法获取设备序列号
        if (Build.VERSION.SDK_INT > 25) {
            // Called only above API 25, where Build.getSerial exists; any reflective or permission
            // failure makes getBuildSerial return null, and the next source is tried.
            serial = getBuildSerial();
        }
        if (StringUtils.isEmpty(serial)) {
            try {
                serial = Build.SERIAL;
            } catch (Throwable e) {
            }
        }
        // 使用/sys/class/android_usb/android0/iSerial获取设备序列号
        if (TextUtils.isEmpty(serial)) {
            // Reached when the earlier sources gave null or an empty string; the trimmed first
            // line of the USB file is the last resort and may itself be null.
            serial = getUsbSerial();
        }
        return serial;
    }

    /**
     * 获取CPU序列
     *
     * @return CPU序列号，读取失败为null
     */
    public static synchronized String getCpuSerial() {
        String str = null;
        String strCPU = null;

        FileReader fr = null;
        BufferedReader br = null;
        LineNumberReader lnr = null;
        try {
            // 读取CPU信息
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr, 8192);
            lnr = new LineNumberReader(br);
            // Scans at most 99 lines and stops at end of file; the first line containing "Serial"
            // wins, e.g. "Serial\t: 00001234" yields "00001234" from the text after the first
            // colon, and a line with no colon yields the whole trimmed line.
            for (int i = 1; i < 100; i++) {
                str = lnr.readLine();
                if (str == null) {
                    break;
                }

                if (str.contains("Serial")) {
                    strCPU = str.substring(
                            str.indexOf(":") + 1, str.length()).trim();
                    break;
                }
            }
        } catch (Throwable t) {
        } finally {
            // Closing br also closes the FileReader it wraps; lnr only wraps br, so it needs no
            // separate close.
            Closer.close(br);
            Closer.close(fr);
        }

        return strCPU;
    }

    /**
     * 通过ShellUtils的方法获取MmcCid
     */
    public static synchronized String getMmcCid() {
        String cmd = "cat /sys/class/mmc_host/mmc*/mmc*:*/cid";
        // The shell expands the glob over every mmc host and card, so the output may hold several
        // cid lines.
        String str = ShellUtils.execCommand("sh", "-c", cmd);
        // With several lines, the first non-blank trimmed line is returned; single-line output,
        // all-blank output or null is passed back unchanged.
        if (str != null && str.contains("\n")) {
            for (String cid : str.split("\n")) {
                cid = cid.trim();
                if (!TextUtils.isEmpty(cid)) {
                    return cid;
                }
            }
            return str;
        }
        return str;
    }

    private static String getBuildSerial() {

        try {
            // Build.getSerial is looked up reflectively so this class still loads on levels that
            // lack it; invoke gets a null target because the method is static.
            Class systemPropertiesClass = Class.forName("android.os.Build");
            Method get = systemPropertiesClass.getMethod("getSerial");
            return (String) get.invoke(null);
        } catch (Throwable e) {
        }
        return null;
    }

    private static String getUsbSerial() {
        String serial = null;
        FileReader fr = null;
        BufferedReader br = null;
        LineNumberReader lnr = null;
        try {
            fr = new FileReader("/sys/class/android_usb/android0/iSerial");
            br = new BufferedReader(fr, 8192);
            lnr = new LineNumberReader(br);
            // Only the first line of the sysfs file is used, trimmed; a missing or unreadable file
            // leaves null.
            String str = lnr.readLine();
            if (str != null) {
                serial = str.trim();
            }
        } catch (Throwable e) {
        } finally {
            Closer.close(br);
            Closer.close(fr);
        }
        return serial;
    }

}
