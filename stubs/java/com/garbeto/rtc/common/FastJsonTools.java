// Stand-in for the garbeto RTP engine SDK: JSON to bean (handed on to Gson).
package com.garbeto.rtc.common;

import com.google.gson.Gson;

public class FastJsonTools {
    public static <T> T deserialize(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
