package com.youku.youkulive.utils;

import android.app.Application;

/**
 * Holds the application for code that has no context of its own.
 */
public class AppContextUtils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
