package com.youku.youkulive.application.manager;

import android.content.Context;

import com.youku.youkulive.application.LiveBaseApplication;

/**
 * 取应用级 Context。
 */
public class SystemServiceManager {

    public static Context getAppContext() {
        return LiveBaseApplication.getApplication();
    }
}
