/*
 * Stores the Application passed to init in a static field; a later init replaces it.
 */
package com.youku.live.ailpbaselib.utils;

import android.app.Application;

public class AppContextUtils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }
}
