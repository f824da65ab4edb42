/*
 * Reads the active network from ConnectivityManager to classify it or to test whether it is
 * usable. The two boolean checks treat a missing service or no active network as not connected.
 * Each method fetches the service itself and keeps no state.
 */
package com.iflytek.translatorapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

    /**
     * Returns 0 for a mobile network, 1 for Wi-Fi, and -1 when there is no active network or its
     * type is anything else, such as Ethernet.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        } else {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else {
                return -1;
            }

        }
    }

    /**
     * Wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {

            return false;

        } else {

            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            // Both conditions must hold for true, so an available mobile network yields false
            // here.
            if (networkInfo == null) {

                return false;

            } else {
                // 判断当前网络是否已经连接
                return networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

            }

        }

    }


    /**
     * Returns true for any available active network regardless of type, so Wi-Fi and mobile
     * connections both count.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {

            return false;

        } else {

            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            if (networkInfo == null) {

                return false;

            } else {
                // 判断当前网络是否已经连接
                return networkInfo.isAvailable();

            }

        }


    }
}
