/*
 * Installs the host handlers into the live-room engine, then registers UserCardModule as
 * "usercard" and TeacherPanelModule as "teacherpanel", so Weex pages can call them by those names.
 */
package com.youku.youkulive.weex;

import com.taobao.weex.WXSDKEngine;
import com.youku.youkulive.application.weex.TeacherPanelModule;
import com.youku.youkulive.application.weex.UserCardModule;

/**
 * 注册应用自己的 Weex 模块，并把宿主能力交给 Weex 直播组件。
 */
public class YKLWeex {

    public static final String MODULE_USER_CARD = "usercard";
    public static final String MODULE_TEACHER_PANEL = "teacherpanel";

    public static void registerAll() {
        YKLWeexHost.install();
        WXSDKEngine.registerModule(MODULE_USER_CARD, UserCardModule.class);
        WXSDKEngine.registerModule(MODULE_TEACHER_PANEL, TeacherPanelModule.class);
    }
}
