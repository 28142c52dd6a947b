package com.youku.youkulive.utils;

import com.youku.youkulive.service.ConfigService;

/**
 * The ConfigService registered in YKLiveService; remote config itself is read through OrangeConfig.
 */
public class OrangeUtils implements ConfigService {

    private static OrangeUtils sInstance;

    public static synchronized OrangeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OrangeUtils();
        }
        return sInstance;
    }
}
