// Stand-in for UT analytics (com.ut.mini): entry point holding the app registration and the default in-memory tracker.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker mDefaultTracker = new UTTracker();
    private Application mApplication;
    private IUTApplication mUTApplication;
    private boolean mAutoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mApplication = application;
        mUTApplication = utApplication;
        mDefaultTracker.setGlobalProperty("appVersion", utApplication.getUTAppVersion());
        mDefaultTracker.setGlobalProperty("channel", utApplication.getUTChannel());
    }

    public synchronized void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }
}
