/*
 * Registers names that Weex pages use with the engine; a failure is logged and does not stop
 * startup.
 */
package com.youku.youkulive.foundation.weex;

import com.garbeto.weex.component.VideoViewComponent;
import com.garbeto.weex.module.UserModule;
import com.taobao.weex.WXSDKEngine;
import com.youku.laifeng.baseutil.utils.MyLog;

/**
 * 注册直播 Weex 组件库的模块与组件（应用自己的模块由 YKLWeex 注册）
 */
public class YoukuLiveWeexConfig {

    public static void registerModulesAndComponents() {
        // Both registrations share one try, so if the module throws, the component is not
        // registered.
        try {
            WXSDKEngine.registerModule("user", UserModule.class);
            WXSDKEngine.registerComponent("videoview", VideoViewComponent.class);
        } catch (Exception e) {
            MyLog.e("YoukuLiveWeexConfig", "register failed: " + e);
        }
    }
}
