package com.youku.youkulive.application.manager;

import android.content.Context;
import android.text.TextUtils;

public class LFStatistics {

    private static final boolean IS_OPEN = true;
    private static Context mContext = SystemServiceManager.getAppContext();

    /**
     * Null or empty event ids return at once.
     */
    public static void onEvent(String eventId) {
        if(TextUtils.isEmpty(eventId)){
            return;
        }
    }
}
