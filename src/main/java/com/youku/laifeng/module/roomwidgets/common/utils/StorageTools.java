/*
 * Reads and writes string values in one private SharedPreferences file; both public methods go
 * through prefs, so they share the same store.
 */
package com.youku.laifeng.module.roomwidgets.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Request header values kept in a private preference file.
 */
public class StorageTools {
    private static final String HEADER_PREFS = "lf_header_prefs";

    public static String getHeaderPreference(Context context, String key) {
        // Null when the key was never saved.
        return prefs(context).getString(key, null);
    }

    public static void savePreference(Context context, String key, String value) {
        // apply writes to disk in the background, and the next read in this process already sees
        // the value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(HEADER_PREFS, Context.MODE_PRIVATE);
    }
}
