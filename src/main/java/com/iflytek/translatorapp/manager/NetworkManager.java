/*
 * Turns each connectivity broadcast into one call per registered listener, passing the connected
 * flag and network type read fresh from NetworkUtils2 rather than from the intent.
 */
package com.iflytek.translatorapp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iflytek.translatorapp.util.NetworkUtils2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the system's connectivity broadcast and tells each listener whether a network is up
 * and which type is active (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none).
 */
public class NetworkManager {

    private static volatile NetworkManager instance;
    /**
     * Application context, so the singleton holds no Activity and the receiver is registered
     * against the application.
     */
    private final Context context;
    /**
     * Copy-on-write, so adding a listener while a broadcast is being delivered neither throws nor
     * disturbs that loop.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean enabled = NetworkUtils2.isNetworkConnected(NetworkManager.this.context);
            int netType = NetworkUtils2.getNetworkType(NetworkManager.this.context);
            for (NetworkStateListener listener : listeners) {
                listener.onNetworkStateChanged(enabled, netType);
            }
        }
    };

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
        // Registering in the constructor means listening begins with the first getInstance call;
        // later calls ignore their Context.
        this.context.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * No duplicate check: a listener added twice is called twice per broadcast.
     */
    public void addNetworkListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isNetworksEnable, int netType);
    }
}
