package com.youku.youkulive.weex;

import com.taobao.weex.WXSDKEngine;
import com.youku.youkulive.application.weex.TeacherPanelModule;
import com.youku.youkulive.application.weex.UserCardModule;

/**
 * 注册应用自己的 Weex 模块
 */
public class YKLWeex {

    public static void registerAll() {
        WXSDKEngine.registerModule("usercard", UserCardModule.class);
        WXSDKEngine.registerModule("teacherpanel", TeacherPanelModule.class);
    }
}
