/*
 * Adds the app group and version name to Weex's custom environment options. The version is empty
 * if AppContextUtils was not initialized before this runs.
 */
package com.youku.youkulive.foundation.weex;

import android.app.Application;

import com.taobao.weex.WXEnvironment;
import com.youku.youkulive.utils.AppUtils;

public class WeexConfig {

    /**
     * 写入 Weex 页面可读的应用环境信息，随后由 AliWeexConfig 启动引擎
     */
    public static void initWeexConfig(Application application) {
        WXEnvironment.addCustomOptions("appGroup", "YoukuLive");
        WXEnvironment.addCustomOptions("appVersion", AppUtils.getAppVersionName());
    }
}
