// Stand-in for UT device id (com.ut.device): a random device id made once and kept in the app's preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UTDevice {
    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            UUID uuid = UUID.randomUUID();
            ByteBuffer buf = ByteBuffer.allocate(16);
            buf.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
            id = Base64.encodeToString(buf.array(), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }

    public static String getUtdidForUpdate(Context context) {
        return getUtdid(context);
    }
}
