/*
 * Sets up the ZCache offline-package cache for the given application.
 */
package com.youku.youkulive.foundation.zcache;

import android.app.Application;

import com.taobao.zcache.ZCache;

public class ZCacheConfig {

    /**
     * 启动 H5 离线包缓存
     */
    public static void initZCache(Application application) {
        ZCache.setup(application);
    }
}
