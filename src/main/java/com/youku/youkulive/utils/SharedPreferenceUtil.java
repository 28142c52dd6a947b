/*
 * Stores and reads typed values in one private SharedPreferences file through a lazily created
 * singleton. If init was never called, the first put or read binds the file to
 * AppContextUtils.getApp(). With no app available, put drops the value and a read returns the
 * default. put picks the setter from the value's runtime type, and a read picks the getter from
 * the default's type, so both sides must agree.
 */
package com.youku.youkulive.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings ("yklive_settings"). Values keep their type: put a boolean, read
 * it back as a Boolean.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "yklive_settings";
    private static SharedPreferenceUtil sInstance;

    private SharedPreferences mPreferences;

    public static synchronized SharedPreferenceUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferenceUtil();
        }
        return sInstance;
    }

    public void init(Application app) {
        mPreferences = app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when neither init nor AppContextUtils has supplied an Application yet; both
     * callers treat that as no storage.
     */
    private SharedPreferences prefs() {
        if (mPreferences == null && AppContextUtils.getApp() != null) {
            init(AppContextUtils.getApp());
        }
        return mPreferences;
    }

    public void put(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its text. For example, a Double 1.5 becomes the string
            // "1.5", and reading it back with a Double default ends at getString and returns
            // "1.5".
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    /**
     * The stored value of the default's type, or the default when missing.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
