// Stand-in for AliWeex (com.alibaba.aliweex): holds the application and the adapters Weex is set up with.
package com.alibaba.aliweex;

import android.app.Application;

import com.alibaba.aliweex.adapter.adapter.WXHttpAdapter;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;

public class AliWeex {
    private static final AliWeex INSTANCE = new AliWeex();
    private Application mApplication;
    private Config mConfig;

    public static AliWeex getInstance() {
        return INSTANCE;
    }

    public synchronized void initWithConfig(Application application, Config config) {
        mApplication = application;
        mConfig = config;
    }

    public synchronized Application getApplication() {
        return mApplication;
    }

    public synchronized Config getConfig() {
        return mConfig;
    }

    public static class Config {
        private WXImgLoaderAdapter mImgLoaderAdapter;
        private WXHttpAdapter mHttpAdapter;

        public static class Builder {
            private final Config mConfig = new Config();

            public Builder setImgLoaderAdapter(WXImgLoaderAdapter adapter) {
                mConfig.mImgLoaderAdapter = adapter;
                return this;
            }

            public Builder setHttpAdapter(WXHttpAdapter adapter) {
                mConfig.mHttpAdapter = adapter;
                return this;
            }

            public Config build() {
                return mConfig;
            }
        }
    }
}
