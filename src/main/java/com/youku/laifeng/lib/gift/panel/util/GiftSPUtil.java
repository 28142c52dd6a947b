/*
 * Stores gift panel state in a private SharedPreferences file opened through the application
 * context. The last selection is a string under a key prefix plus room type, and the guide flag is
 * a single boolean.
 */
package com.youku.laifeng.lib.gift.panel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last gift picked in the panel per room type, and whether the send guide was shown.
 */
public class GiftSPUtil {
    private static final String NAME = "lf_gift_panel";
    private static final String KEY_LAST = "last_selected_";
    private static final String KEY_GUIDE = "guide_showed";

    private final SharedPreferences mSp;

    public GiftSPUtil(Context context) {
        // Opens the file through the application context, so this object does not hold the given
        // context.
        mSp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String read(int roomType) {
        // For example, roomType 2 reads the key "last_selected_2"; the result is an empty string
        // when nothing was saved.
        return mSp.getString(KEY_LAST + roomType, "");
    }

    public void write(int roomType, String selected) {
        // apply writes to disk asynchronously, but a read right after already sees the new value.
        mSp.edit().putString(KEY_LAST + roomType, selected).apply();
    }

    public boolean getIsShowed() {
        return mSp.getBoolean(KEY_GUIDE, false);
    }

    public void setIsShowed() {
        // The flag can only be set to true; nothing here clears it.
        mSp.edit().putBoolean(KEY_GUIDE, true).apply();
    }
}
