/*
 * Lazily created singleton that answers each request at once from cached fixes. It asks the
 * platform location service for the last known location of every enabled provider and keeps the
 * newest by fix time. It reports that fix through the callback, or reports a failure string
 * instead; it never starts new location updates.
 */
package com.youku.taopiaopiao.dao;

import android.content.Context;
import android.location.Location;

import com.youku.taopiaopiao.data.LocationInfo;

/**
 * 取设备最近一次已知位置（网络、GPS、被动定位中最新的一个）。
 */
public class LocationManager {

    public interface LocationCallback {
        void onCallbackSuccess(LocationInfo info);

        void onCallbackFail(String error);
    }

    private static LocationManager sInstance;
    private final Context mContext;

    private LocationManager(Context context) {
        // Keeping the application context lets the shared instance outlive any Activity passed in;
        // only the first caller's context is used.
        mContext = context.getApplicationContext();
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationManager(context);
        }
        return sInstance;
    }

    public void getLocationInfo(Context context, LocationCallback callback) {
        if (callback == null) {
            return;
        }
        Location best = null;
        try {
            android.location.LocationManager lm = (android.location.LocationManager)
                    mContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    // The newer fix wins: with network at time 1000 and GPS at 900, network is
                    // kept; with equal times, the one seen first is kept.
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            callback.onCallbackFail("no location permission");
            return;
        }
        if (best == null) {
            callback.onCallbackFail("location unavailable");
            return;
        }
        LocationInfo info = new LocationInfo();
        info.longitude = best.getLongitude();
        info.latitude = best.getLatitude();
        callback.onCallbackSuccess(info);
    }
}
