/*
 * Gathers app and device facts through the application instance: version name, IMEI, IMSI, network
 * type, MAC address and a combined device id. Each getter handles its own failure and returns a
 * fallback instead of throwing. The fallbacks are null for the version, "" for the identifiers and
 * "wifi" when the network type cannot be named. getDeviceId2 builds on getImei and getImsi.
 */
package com.iflytek.translatorapp.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.translatorapp.TranslatorApplication;

public class DeviceParams {
    private static final String TAG = "BaseParamsUtil";


    /**
     * 获取app的版本号
     */
    public static String getAppVersion() {
        // The package manager and the package name both come from the application instance. A
        // NameNotFoundException leaves the result null.
        PackageManager packageManager = getApplication().getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(TranslatorApplication.getInstance().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取imei
     */
    public static String getImei() {
        // Starts as "", so a null id or any exception, such as a refused phone-state permission,
        // returns the empty string.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imeiGot = tm.getDeviceId();
            if (imeiGot != null) {
                imei = imeiGot;
            }
        } catch (Exception e) {
            Log.w(TAG, "getPhoneIMEI failed", e);
        }
        return imei;
    }

    /**
     * 返回移动设备的IMSI号
     */
    public static String getImsi() {
        // Falls back to "" in the same way as getImei, for a null value or any exception.
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imsiGot = tm.getSubscriberId();
            if (imsiGot != null) {
                imsi = imsiGot;
            }
        } catch (Exception e) {
            Log.w(TAG, "getPhoneIMSI failed", e);
        }

        return imsi;
    }

    /**
     * 当前网络类型
     *
     * @return cmwap, cmnet, 3gnet, 3gwap, uninet, uniwap, wifi, no_net_work
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager connectMgr;
            connectMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo;
            mobNetInfo = connectMgr.getActiveNetworkInfo();
            // An absent active network, or one reported unavailable, is the only case that gives
            // "no_net_work".
            if (mobNetInfo != null && mobNetInfo.isAvailable()) {
                int type = mobNetInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile networks, the extra info is lower-cased, compared against six
                    // fixed names and returned in that form. Null or unmatched extra info falls
                    // through.
                    String extraInfo = mobNetInfo.getExtraInfo();
                    if (extraInfo != null) {
                        String extraInfoLowCase = extraInfo.toLowerCase();
                        if (extraInfoLowCase.equals("cmwap"))
                            return "cmwap";
                        else if (extraInfoLowCase.equals("cmnet"))
                            return "cmnet";
                        else if (extraInfoLowCase.equals("3gnet"))
                            return "3gnet";
                        else if (extraInfoLowCase.equals("3gwap"))
                            return "3gwap";
                        else if (extraInfoLowCase.equals("uninet"))
                            return "uninet";
                        else if (extraInfoLowCase.equals("uniwap"))
                            return "uniwap";
                    }
                }
            } else {
                return "no_net_work";
            }
            // Reached for any other network type and for unmatched mobile info, so those report
            // "wifi". The catch below returns the same value.
            return "wifi";
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return "wifi";
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getDeviceId2() {
        // Tries the IMEI first and the IMSI only when the IMEI is empty. Both helpers return "" on
        // failure, so the result is "" when neither is available.
        String deviceId = "";
        try {
            deviceId = getImei();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getImsi();
            }
        } catch (Exception e) {
            Log.w(TAG, "getDeviceId failed:", e);
        }
        return deviceId;
    }

    private static Application getApplication() {
        return TranslatorApplication.getInstance();
    }

    /**
     * 获取手机的mac地址
     */
    public static String getMacAddress() {

        // A missing service, connection info or address each yields "".
        WifiManager wifi = (WifiManager) getApplication().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null) {
            return "";
        }
        String mac = info.getMacAddress();
        if (mac == null) {
            mac = "";
        }
        return mac;
    }
}
