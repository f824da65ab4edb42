/*
 * Reports network state from ConnectivityManager: whether a connected Wi-Fi network exists, which
 * APN name the active network carries, and the wlan0 MAC address read from sysfs. getApnType and
 * isWifiNetworkType both go through getAllNetworkInfo, which uses the per-network query from API
 * 21 on and the older all-info call before it. getApnType then falls back to the active network's
 * extra info. Most failures are swallowed and turned into a default value rather than thrown.
 */
package com.iflytek.assistsdk.utils.System;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.assistsdk.utils.Logging;
import com.iflytek.assistsdk.utils.io.FileUtils;

import java.util.Locale;

public final class NetworkUtils {
	private static final String TAG = NetworkUtils.class.getSimpleName();
	
	private static final String WIFI_TYPE = "wifi";
	private static final String UNKNOWN_TYPE = "unknown";

	private NetworkUtils() {
	}

	/**
	 * Returns null both when the service is missing and when any call throws, so callers only need
	 * a null check.
	 */
	private static NetworkInfo getActiveNetworkInfo(final Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return null;
			}
			return connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo[] getAllNetworkInfo(final Context context) throws Exception {
		// Picks the per-network query on API 21 and above and the older all-info call below it, so
		// callers get one array shape on every level.
		if (Build.VERSION.SDK_INT >= 21) {
			return getAllNetworkInfoMore22(context);
		} else {
			return getAllNetworkInfoLess21(context);
		}

	}
	
	@SuppressWarnings("deprecation")
	private static NetworkInfo[] getAllNetworkInfoLess21(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getAllNetworkInfo();
	}
	
	@TargetApi(21)
	public static NetworkInfo[] getAllNetworkInfoMore22(final Context context) {
		NetworkInfo[] networks = null;
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] allNetworks = connectivityManager.getAllNetworks();
            if (allNetworks != null && allNetworks.length != 0) {
                networks = new NetworkInfo[allNetworks.length];
                for (int i = 0; i < networks.length; i++) {
                    networks[i] = connectivityManager.getNetworkInfo(allNetworks[i]);
                }

            }
			
		} catch(NoSuchMethodError nsme) {
			networks = getAllNetworkInfoLess21(context);
		}
		return networks;
	}

	/**
	 * Returns "wifi" whenever any connected Wi-Fi network is found; otherwise it maps the active
	 * network's extra info to an ApnType constant by substring. isNet decides what a miss yields:
	 * "unknown" when true, "wifi" when false. The 3G names map to g3net/g3wap with isNet and to
	 * uninet/uniwap without it. Any exception yields "wifi".
	 */
	public static String getApnType(final Context context, final boolean isNet) {
		try {
			String apn = WIFI_TYPE;
			NetworkInfo[] networks = getAllNetworkInfo(context);
			if ((networks != null) && (networks.length > 0)) {
				for (int i = 0; i < networks.length; i++) {
					NetworkInfo info = networks[i];
					if ((info != null) && (info.isConnected()) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
						return apn;
					}
				}
			}
			NetworkInfo info = getActiveNetworkInfo(context);
			if (info == null) {
				return (isNet ? UNKNOWN_TYPE : apn);
			}
			if (!info.isAvailable()) {
				return (isNet ? UNKNOWN_TYPE : apn);
			}
			String type = info.getExtraInfo();
			if (type == null) {
				return (isNet ? UNKNOWN_TYPE : apn);
			} else {
				// Checks run in this order and match by contains, so the first hit wins. For
				// example, extra info "3GNET" lowercases to "3gnet", fails the ct and cm checks,
				// and with isNet false becomes "uninet".
				String temp = type.toLowerCase(Locale.CHINA);
				if (temp.contains(ApnType.CTNET)) {
					apn = ApnType.CTNET;
				} else if (temp.contains(ApnType.CTWAP)) {
					apn = ApnType.CTWAP;
				} else if (temp.contains(ApnType.CMNET)) {
					apn = ApnType.CMNET;
				} else if (temp.contains(ApnType.CMWAP)) {
					apn = ApnType.CMWAP;
				} else if (temp.contains("3gnet")) {
					apn = (isNet ? ApnType.G3NET : ApnType.UNINET);
				} else if (temp.contains("3gwap")) {
					apn = (isNet ? ApnType.G3WAP : ApnType.UNIWAP);
				} else if (temp.contains(ApnType.UNINET)) {
					apn = ApnType.UNINET;
				} else if (temp.contains(ApnType.UNIWAP)) {
					apn = ApnType.UNIWAP;
				} else {
					// No known name matched, so the value follows the same isNet rule as a missing
					// network.
					apn = (isNet ? UNKNOWN_TYPE : WIFI_TYPE);
				}
			}
			return apn;
		} catch (Exception e) {
			return WIFI_TYPE;
		}
	}

	/**
	 * True only when at least one entry is non-null, connected and of TYPE_WIFI; a null, empty or
	 * failed lookup gives false.
	 */
	public static boolean isWifiNetworkType(final Context context) {
		try {
			NetworkInfo[] networks = getAllNetworkInfo(context);
			if (networks == null || networks.length <= 0) {
				return false;
			}
			for (int i = 0; i < networks.length; i++) {
				NetworkInfo info = networks[i];
				if((info != null) && (info.isConnected()) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The value is returned only when it is non-empty and ends with a newline, which is stripped.
	 * Otherwise, or on an exception (logged in debug mode), the empty string is returned.
	 */
	public static String getLocalMacAddrFromFile() {
		try {
			String strMacAddr = FileUtils.readStringFromFile("/sys/class/net/wlan0/address");
			if(!TextUtils.isEmpty(strMacAddr) && strMacAddr.endsWith("\n")) {
				strMacAddr = strMacAddr.replace("\n", "");
				return strMacAddr;
			}
		} catch (Exception e) {
			if(Logging.isDebugable()) {
				Logging.d(TAG, "get local mac address from file failed");
			}
		}
		
		return "";
	}

	/**
	 * String values that getApnType returns; WIFI and UNKNOW equal the outer "wifi" and "unknown"
	 * values.
	 */
	public static class ApnType {
	
		public static final String CTNET = "ctnet";
		public static final String CTWAP = "ctwap";
		public static final String CMNET = "cmnet";
		public static final String CMWAP = "cmwap";
		public static final String WIFI = WIFI_TYPE;
		public static final String G3NET = "g3net";

		public static final String G3WAP = "g3wap";
		public static final String UNKNOW="unknown";
		public static final String UNINET = "uninet";

		public static final String UNIWAP = "uniwap";

		/**
		 * True when type contains "wap", as with "cmwap", "ctwap", "uniwap" and "g3wap"; false for
		 * null.
		 */
		public static boolean isWap(final String type) {
			if(type==null){
				return false;
			}
			return (type.contains("wap")) ? true : false;

		}
	}

	/**
	 * -1 marks Wi-Fi and 0 unknown, with cellular technologies numbered 1 to 15.
	 */
	public static class NetworkType {
		public static final int NETWORK_TYPE_WIFI = -1;
		public static final int NETWORK_TYPE_UNKNOWN = 0;
		public static final int NETWORK_TYPE_GPRS = 1;
		public static final int NETWORK_TYPE_EDGE = 2;
		public static final int NETWORK_TYPE_UMTS = 3;
		public static final int NETWORK_TYPE_CDMA = 4;
		public static final int NETWORK_TYPE_EVDO_0 = 5;
		public static final int NETWORK_TYPE_EVDO_A = 6;
		public static final int NETWORK_TYPE_1xRTT = 7;
		public static final int NETWORK_TYPE_HSDPA = 8;
		public static final int NETWORK_TYPE_HSUPA = 9;
		public static final int NETWORK_TYPE_HSPA = 10;
		public static final int NETWORK_TYPE_IDEN = 11;
		public static final int NETWORK_TYPE_EVDO_B = 12;
		public static final int NETWORK_TYPE_LTE = 13;
		public static final int NETWORK_TYPE_EHRPD = 14;
		public static final int NETWORK_TYPE_HSPAP = 15;
	}
}
