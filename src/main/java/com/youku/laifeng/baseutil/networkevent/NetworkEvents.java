/*
 * Wraps one receiver whose registration is guarded by mRegistered, so register and unregister may
 * each be called repeatedly. The receiver compares each broadcast's connection kind with
 * mLastType.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * While registered, posts a ConnectivityChangedEvent on the default EventBus each time the
 * connection kind changes (the sticky first broadcast only records the current kind).
 */
public class NetworkEvents {

    private final Context mContext;
    private NetworkState.ConnectivityType mLastType;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkState.ConnectivityType type = NetworkState.getConnectivityType(context);
            // A receiver registered without a handler gets onReceive on the main thread, so the
            // EventBus post is made from there.
            if (type != mLastType) {
                mLastType = type;
                EventBus.getDefault().post(new ConnectivityChangedEvent(type));
            }
        }
    };

    public NetworkEvents(Context context) {
        // Keeping the application context means this object holds no activity.
        mContext = context.getApplicationContext();
    }

    public void register() {
        if (!mRegistered) {
            // The kind is read fresh on every register, so a change that happened while
            // unregistered is not posted when registering again.
            mLastType = NetworkState.getConnectivityType(mContext);
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            // Resetting the flag lets a later register call work again.
            mRegistered = false;
        }
    }
}
