package com.youku.laifeng.baselib.utils.pushsdk;

import android.content.Context;

/**
 * The device token the push channel gave this install, kept in preferences.
 */
public class PushManager {
    private static final String PREFS = "lf_push";
    private static final String KEY_TOKEN = "device_token";

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }

    /** The saved token, "" before the push channel registered. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }
}
