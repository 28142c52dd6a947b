package com.youku.laifeng.baselib.support.gift.model;

/**
 * The latest gift configuration the server sent (raw JSON), for base-library users.
 */
public class GiftConfig {
    private static GiftConfig sInstance;

    private String mConfig;

    public static synchronized GiftConfig getInstance() {
        if (sInstance == null) {
            sInstance = new GiftConfig();
        }
        return sInstance;
    }

    public synchronized void updateGiftConfig(String config) {
        mConfig = config;
    }

    public synchronized String getGiftConfig() {
        return mConfig;
    }
}
