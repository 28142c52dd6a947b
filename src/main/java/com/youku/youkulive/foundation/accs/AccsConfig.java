package com.youku.youkulive.foundation.accs;

import android.app.Application;

import com.youku.youkulive.application.taobaosdk.accs.AccsHelper;

/**
 * ACCS 长连接初始化入口：建立 "default" 与 "youku" 两个通道并绑定应用和当前用户（见 AccsHelper）
 */
public class AccsConfig {

    public static void initAccs(Application application) {
        AccsHelper.init(application);
    }

    /**
     * 各环境下 "youku" 通道的 inapp 域名
     */
    public static String getYkInappHost(int envMode) {
        return AccsHelper.getYkInappHost(envMode);
    }
}
