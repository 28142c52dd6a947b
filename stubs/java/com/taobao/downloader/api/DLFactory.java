// Stand-in for the Taobao downloader (com.taobao.downloader): start-up of the download manager the updater uses.
package com.taobao.downloader.api;

import android.content.Context;

public class DLFactory {
    private static final DLFactory INSTANCE = new DLFactory();
    private Context mContext;
    private Config mConfig;

    public static class Config {
    }

    public static DLFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, Config config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfig = config != null ? config : new Config();
    }

    public synchronized boolean isInited() {
        return mContext != null;
    }
}
