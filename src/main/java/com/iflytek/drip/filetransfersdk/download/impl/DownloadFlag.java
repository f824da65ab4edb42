/*
 * Defines the bit layout of the task flag word, with tests for each setting. The low bits hold
 * install, delete-unfinished, range, cover and visible, plus the two network bits. UI settings
 * live in the upper 16 bits, and the foreground/background choice is read by masking and comparing
 * for exact equality.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

public class DownloadFlag {
    public static final int FLAG_INSTALL = 0x02;//自动安装
    public static final int FLAG_DELETEDB = 0x04;//删除未完成的任务
    public static final int FLAG_RANG = 0x08;//断点续传
    public static final int FLAG_COVER = 0x10;//是否覆盖
    public static final int FLAG_NET_WIFI = 0x20;//仅在wifi下载
    public static final int FLAG_NET_ALL = 0x40;//任意网络均下载
    /**
     * Equals 0x60, so both network bits are read together.
     */
    public static final int FLAG_NET_MASK = FLAG_NET_ALL | FLAG_NET_WIFI;//网络设置的合集

    public static final int FLAG_VISIABLE = 0x01;//是否可见
    public static final int FLAG_UI_FORE_DIALOG = 1048576;
    public static final int FLAG_UI_BACK = 262144;
    public static final int FLAG_UI_FORE_BACK_DIALOG = 2359296;
    public static final int FLAG_UI_SHOWINFO = 0x10000;//直接显示提示信息
    public static final int FLAG_UI_SHOWINSTALL = 0x20000;
    /**
     * -65536 is 0xFFFF0000, the upper 16 bits reserved for UI settings.
     */
    public static final int FLAG_UI_MASK = -65536;//UI设置合集
    public static final int FLAG_UI_FORE = 15728640;//前台
    /**
     * 0xF00000 | 0x40000 = 0xF40000, the bits the three fore/back checks compare.
     */
    public static final int FLAG_UI_FOREBACK_MASK = FLAG_UI_FORE | FLAG_UI_BACK;//前后台设置合集

    /**
     * 是否自动下载--仅在wifi下
     *
     * @param flag
     */
    public static boolean isAutoDownloadInWifi(int flag) {
        return (flag & FLAG_NET_WIFI) == FLAG_NET_WIFI;
    }

    /**
     * 在任意网络下是否均可下载
     *
     * @param flag
     */
    public static boolean isDownloadInAllNet(int flag) {
        return (flag & FLAG_NET_ALL) == FLAG_NET_ALL;
    }

    /**
     * 仅在前台弹出对话框
     */
    public static boolean isOnlyForeDialog(int flag) {
        // The checks compare for exact equality, so masked bits of 0x240000 match only
        // isForeAndBackDialog, while 0x140000 matches none of the three.
        int uiFlag = getForeAndBackFlag(flag);
        return uiFlag == FLAG_UI_FORE_DIALOG;
    }

    public static int getForeAndBackFlag(int flag) {
        return flag & FLAG_UI_FOREBACK_MASK;
    }

    /**
     * 让任务在前后台均显示对话框
     * @param flag
     */
    public static boolean isForeAndBackDialog(int flag) {
        int uiFlag = getForeAndBackFlag(flag);
        return uiFlag == FLAG_UI_FORE_BACK_DIALOG;
    }

    /**
     * 仅在后台显示
     */
    public static boolean isOnlyBack(int flag) {
        int uiFlag = getForeAndBackFlag(flag);
        return uiFlag == FLAG_UI_BACK;
    }

    /**
     * 仅在wifi下下载
     * @param flag
     */
    public static boolean isOnlySupportWifi(int flag) {
        // Wifi-only means 0x20 is set and 0x40 is clear: 0x20 gives true, while 0x60 and 0 give
        // false.
        return isAutoDownloadInWifi(flag) && !isDownloadInAllNet(flag);
    }

    public static boolean isUIInstall(int flag) {
        return (flag & FLAG_UI_SHOWINSTALL) == FLAG_UI_SHOWINSTALL;
    }
}
