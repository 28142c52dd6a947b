/*
 * Gives each listener its own connectivity broadcast receiver, registered on the application
 * context. The receivers are kept in a map keyed by listener, so unregisterListener can find and
 * remove the right one. Each receiver remembers the last connection kind it saw and calls exactly
 * one listener method, only when the kind changes.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells registered listeners when the connection switches to Wi-Fi, to mobile data or drops.
 */
public class NetworkChangeManager {

    public static abstract class NetworkChangeListener {
        public abstract void onChangeWifi();

        public abstract void onChangeMobile();

        public abstract void onChangeNoNetwork();
    }

    private static NetworkChangeManager sInstance;

    private final Map<NetworkChangeListener, BroadcastReceiver> mReceivers =
            new HashMap<NetworkChangeListener, BroadcastReceiver>();

    public static synchronized NetworkChangeManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkChangeManager();
        }
        return sInstance;
    }

    public void registerListener(Context context, final NetworkChangeListener listener) {
        // A repeat registration of the same listener is ignored, so it never gets two callbacks
        // for one change.
        if (context == null || listener == null || mReceivers.containsKey(listener)) {
            return;
        }
        // The one-element array lets the anonymous receiver update the last kind. Seeding it with
        // the current kind means the sticky broadcast delivered on registration calls nothing
        // unless the kind really changed.
        final NetworkState.ConnectivityType[] last = {NetworkState.getConnectivityType(context)};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkState.ConnectivityType type = NetworkState.getConnectivityType(c);
                if (type == last[0]) {
                    return;
                }
                last[0] = type;
                // There are three kinds, so the final else is NONE.
                if (type == NetworkState.ConnectivityType.WIFI) {
                    listener.onChangeWifi();
                } else if (type == NetworkState.ConnectivityType.MOBILE) {
                    listener.onChangeMobile();
                } else {
                    listener.onChangeNoNetwork();
                }
            }
        };
        mReceivers.put(listener, receiver);
        // Registering on the application context keeps the receiver tied to the app rather than
        // the caller's activity. It stays active until unregisterListener.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterListener(Context context, NetworkChangeListener listener) {
        // For a listener that was never registered, remove returns null and nothing is
        // unregistered.
        BroadcastReceiver receiver = mReceivers.remove(listener);
        if (receiver != null && context != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
