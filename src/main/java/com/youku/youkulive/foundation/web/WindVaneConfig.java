/*
 * Configures the WindVane web container for the current env mode. Logging is turned on, the env
 * mode is mapped to a WindVane environment, and the app parameters are filled in before
 * WindVaneSDK.init. After init, it sets up the JS APIs and monitoring, registers the camera upload
 * service, the MTOP plugin and a URL scheme interceptor, and sets a crash listener.
 */
package com.youku.youkulive.foundation.web;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.WVSchemeProcessor;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.webview.WVSchemeInterceptService;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.mtop.MtopWVPluginRegister;
import com.taobao.windvane.extra.ut.UTCrashCaughtListner;
import com.youku.youkulive.utils.AppUtils;
import com.youku.youkulive.utils.ChannelUtil;
import com.youku.youkulive.utils.EnvConfig;

public class WindVaneConfig {

    public static void initWindVaneConfig(Application application){

        WindVaneSDK.openLog(true);
        // Mode 1 maps to PRE and mode 2 to DAILY; 0 and any other value map to ONLINE.
        switch (EnvConfig.getEnvMode()){
            case 1:
                WindVaneSDK.setEnvMode(EnvEnum.PRE);
                break;
            case 2:
                WindVaneSDK.setEnvMode(EnvEnum.DAILY);
                break;
            default:
                WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
                break;
        }

        WVAppParams wvappparams = new WVAppParams();
        // Only mode 2 uses the daily key; mode 1 runs in PRE but shares the online key.
        switch (EnvConfig.getEnvMode()) {
            case 2:
                wvappparams.appKey = "<DAILY_APP_KEY>";
                break;
            default:
                wvappparams.appKey = "<APP_KEY>";
                break;
        }
        // The ttid is fetched with a null context.
        wvappparams.ttid = ChannelUtil.getTTID(null);
        wvappparams.appTag = "ulive";
        wvappparams.appVersion = AppUtils.getAppVersionName();
        wvappparams.ucsdkappkeySec = null;
        // All parameters are set before this call, and the registrations below come after it.
        WindVaneSDK.init(application, wvappparams);



        WVAPI.setup();
        WVMonitor.init();

        // 注册 WVCamera 的上传服务
        WVCamera.registerUploadService(TBUploadService.class);

        MtopWVPluginRegister.register();
        WVSchemeInterceptService.registerWVURLintercepter(new WVSchemeProcessor());

        // The crash listener is set on the crash reporter singleton, so a later
        // setCrashCaughtListener call would replace it.
        MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListner());

    }
}
