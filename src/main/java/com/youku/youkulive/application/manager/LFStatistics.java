package com.youku.youkulive.application.manager;

import android.content.Context;
import android.text.TextUtils;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;

import java.util.HashMap;

public class LFStatistics {

    private static final boolean IS_OPEN = true;
    private static Context mContext = SystemServiceManager.getAppContext();

    /**
     * Null or empty event ids return at once; the others go to UT as custom events.
     */
    public static void onEvent(String eventId) {
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        if (IS_OPEN) {
            UTAgent.utCustomEvent("", 19999, eventId, null, null, new HashMap<String, String>());
        }
    }
}
