/*
 * Answers connectivity questions from ConnectivityManager: whether Wi-Fi, Ethernet, mobile or any
 * network is connected, a coarse network type string, and the Wi-Fi MAC read from sysfs. The
 * connection checks share getAllNetworkInfo, which uses the per-Network API from level 21 and the
 * older array call below it, and then scan each entry, skipping nulls. Errors are mostly caught
 * and mapped to fixed answers, but these differ: getNetworkType reports "wifi" and
 * isNetworkConnected reports true on an exception, while the Wi-Fi and Ethernet checks report
 * false.
 */
package com.iflytek.statssdk.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.statssdk.io.FileUtils2;
import com.iflytek.statssdk.util.Logger2;

import java.io.File;
import java.util.Locale;

public final class NetworkUtils2 {
    public static String getWifiMacAddress() {
        try {
            File file;
            String macStr;
            String canonical = "/sys/class/net/wlan0/address";
            if (!TextUtils.isEmpty(canonical)) {
                file = new File(canonical);
                if (file.exists() && !file.isDirectory()) {
                    // The whole file is read; the MAC is returned only when the content ends in a
                    // newline, which is then removed, e.g. "aa:bb:cc:dd:ee:ff\n" gives
                    // "aa:bb:cc:dd:ee:ff". Content without a trailing newline, a missing file or a
                    // directory all end in the empty string.
                    byte[] mac = FileUtils2.readFileBytes(file);
                    macStr = null;
                    if (mac != null) {
                        macStr = new String(mac);
                        if (!TextUtils.isEmpty(macStr)
                                && macStr.endsWith("\n")) {
                            return macStr.replace("\n", "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is logged and falls through to the same empty string as any other miss.
            Logger2.debug("NetworkUtils",
                    "get local mac address from file failed");
        }

        return "";
    }

    public static String getNetworkType(Context pContext) {
        try {
            // A connected Wi-Fi entry anywhere in the list wins before the active network is
            // examined, so a device with both Wi-Fi and mobile up reports "wifi".
            NetworkInfo[] nis = getAllNetworkInfo(pContext);
            if (nis != null && nis.length > 0) {
                for (NetworkInfo networkInfo : nis) {
                    if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return "wifi";
                    }
                }
            }

            NetworkInfo activeNetInfo = getActiveNetworkInfo(pContext);
            if (activeNetInfo == null) {
                return "unknown";
            } else if (!activeNetInfo.isAvailable()) {
                return "unknown";
            } else {
                // Matching is case-insensitive because the text is lowercased first, and the
                // tokens are tested in a fixed order, so the first one found decides; e.g. "CMNET"
                // returns "cmnet", while "3gnet" returns "g3net" with the letters reordered.
                String extraInfo = activeNetInfo.getExtraInfo();
                if (extraInfo == null) {
                    return "unknown";
                } else {
                    extraInfo = extraInfo.toLowerCase(Locale.CHINA);
                    if (extraInfo.contains("ctnet")) {
                        return "ctnet";
                    } else if (extraInfo.contains("ctwap")) {
                        return "ctwap";
                    } else if (extraInfo.contains("cmnet")) {
                        return "cmnet";
                    } else if (extraInfo.contains("cmwap")) {
                        return "cmwap";
                    } else if (extraInfo.contains("3gnet")) {
                        return "g3net";
                    } else if (extraInfo.contains("3gwap")) {
                        return "g3wap";
                    } else if (extraInfo.contains("uninet")) {
                        return "uninet";
                    } else if (extraInfo.contains("uniwap")) {
                        return "uniwap";
                    } else {
                        return "unknown";
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a null context while listing networks, is reported
            // as "wifi".
            return "wifi";
        }
    }

    public static String getNetworkTypeName(Context pContext) {
        NetworkInfo pInfo = getActiveNetworkInfo(pContext);
        if (pInfo == null) {
            return "unknown";
        } else {
            // Wi-Fi reports "wifi"; any other active type reports its subtype name, e.g. "LTE".
            return pInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : pInfo.getSubtypeName();
        }
    }

    public static boolean isWifiConnected(Context pContext) {
        try {
            // Unlike getNetworkType, an exception here means not connected.
            NetworkInfo[] nis = getAllNetworkInfo(pContext);
            if (nis != null && nis.length > 0) {
                for (NetworkInfo ni : nis) {
                    if (ni == null) {
                        continue;
                    }

                    if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isNetworkConnected(Context pContext) {
        try {
            NetworkInfo[] nis = getAllNetworkInfo(pContext);

            if (nis != null) {
                // Any entry in state CONNECTED, of any network type, is enough.
                for (int i = 0; i < nis.length; ++i) {
                    if (nis[i] == null) {
                        continue;
                    }

                    NetworkInfo.State state = nis[i].getState();

                    try {
                        // NoSuchFieldError is a linkage error raised when the CONNECTED constant
                        // cannot be resolved at run time; the catch repeats the test by name.
                        if (state == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    } catch (NoSuchFieldError e) {
                        // 枚举字段不可用时按名称比较
                        if (state != null && "CONNECTED".equalsIgnoreCase(state.name())) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (Exception e) {
            // An exception while listing networks counts as connected, the opposite of the Wi-Fi
            // and Ethernet checks.
            return true;
        }
    }

    public static boolean isMobileNetworkConnected(Context pContext) {
        // Mobile is inferred by elimination: some network is connected but neither Wi-Fi nor
        // Ethernet is. Each of the three calls lists the networks again, so if all three hit
        // exceptions the result is true, since isNetworkConnected then returns true and the other
        // two return false.
        return isNetworkConnected(pContext) && !isWifiConnected(pContext) && !isEthernetConnected(pContext);
    }

    private static NetworkInfo getActiveNetworkInfo(Context pLocalContext) {

        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a null context or
            // manager lands in the catch and yields null.
            ConnectivityManager pConnMgr = (ConnectivityManager) pLocalContext.getSystemService("connectivity");

            return pConnMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static NetworkInfo[] getAllNetworkInfo(Context pLocalContext) {
        // Level 21 added getAllNetworks and getNetworkInfo(Network); older devices use the legacy
        // array call directly.
        if (Build.VERSION.SDK_INT >= 21) {
            return getAllNetworkInfoApi21(pLocalContext);
        } else {
            return getAllNetworkInfoLegacy(pLocalContext);
        }
    }

    /**
     * There is no exception handling here; a null context throws to the caller, whose own catch
     * decides the answer.
     */
    private static NetworkInfo[] getAllNetworkInfoLegacy(Context pLocalContext) {
        ConnectivityManager pConnMgr = (ConnectivityManager) pLocalContext.getSystemService("connectivity");

        return pConnMgr.getAllNetworkInfo();
    }

    @TargetApi(21)
    private static NetworkInfo[] getAllNetworkInfoApi21(Context pLocalContext) {
        try {
            ConnectivityManager pConnMgr = (ConnectivityManager) pLocalContext.getSystemService("connectivity");

            Network[] networks = pConnMgr.getAllNetworks();

            // No networks yields null rather than an empty array; each caller treats both as
            // nothing connected.
            if (networks == null || networks.length == 0) {
                return null;
            }

            NetworkInfo[] mInfo = new NetworkInfo[networks.length];

            for (int i = 0; i < mInfo.length; i++) {
                // getNetworkInfo can return null for a network that is no longer valid, so an
                // entry may be null, and every caller skips null entries.
                mInfo[i] = pConnMgr.getNetworkInfo(networks[i]);
            }

            return mInfo;

        } catch (NoSuchMethodError e) {
            // If the level-21 methods cannot be linked, the legacy call is used instead.
            return getAllNetworkInfoLegacy(pLocalContext);
        }
    }

    private static boolean isEthernetConnected(Context pContext) {
        try {
            NetworkInfo[] nis = getAllNetworkInfo(pContext);

            if (nis != null && nis.length > 0) {
                for (NetworkInfo ni : nis) {
                    if (ni == null) {
                        continue;
                    }

                    // Only connected entries of TYPE_ETHERNET count; this check feeds
                    // isMobileNetworkConnected.
                    if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {

        }

        return false;
    }
}
