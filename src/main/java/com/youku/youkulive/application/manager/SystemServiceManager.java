/*
 * Hands out the application-wide Context held by LFBaseWidget, for code that has none of its own.
 */
package com.youku.youkulive.application.manager;

import android.content.Context;

import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * 取应用级 Context。
 */
public class SystemServiceManager {

    public static Context getAppContext() {
        return LFBaseWidget.getApplicationContext();
    }
}
