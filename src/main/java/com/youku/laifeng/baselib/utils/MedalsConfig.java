package com.youku.laifeng.baselib.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Medal dictionary: each medal id's type and badge URL.
 */
public class MedalsConfig {
    private static MedalsConfig sInstance;

    private final Map<Integer, Integer> mTypes = new HashMap<Integer, Integer>();
    private final Map<Integer, String> mUrls = new HashMap<Integer, String>();

    public static synchronized MedalsConfig getInstance() {
        if (sInstance == null) {
            sInstance = new MedalsConfig();
        }
        return sInstance;
    }

    /** The medal's type, -1 for an unknown medal. */
    public synchronized int getAllMedalType(int medalId) {
        Integer type = mTypes.get(medalId);
        return type == null ? -1 : type;
    }

    public synchronized String getAllMedalUrl(int medalId) {
        return mUrls.get(medalId);
    }
}
