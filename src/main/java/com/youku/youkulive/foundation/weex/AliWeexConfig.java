/*
 * Sets up the Weex runtime for the app: it stores the app name from resources as a custom
 * environment option, initializes AliWeex with image and HTTP adapters, starts the SDK engine, and
 * then registers the app's own modules and components.
 */
package com.youku.youkulive.foundation.weex;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.adapter.WXHttpAdapter;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;
import com.taobao.weex.WXEnvironment;
import com.youku.youkulive.foundation.R;

public class AliWeexConfig {

    public static void initAliWeexConfig(Application application) {
        WXEnvironment.addCustomOptions("appName",
                application.getResources().getString(R.string.app_name));
        AliWeex.getInstance().initWithConfig(application,
                new AliWeex.Config.Builder()
                        .setImgLoaderAdapter(new WXImgLoaderAdapter())
                        .setHttpAdapter(new WXHttpAdapter())
                        .build());
        AliWXSDKEngine.initSDKEngine();
        YoukuLiveWeexConfig.registerModulesAndComponents();
    }
}
