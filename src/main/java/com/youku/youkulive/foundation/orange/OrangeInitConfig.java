/*
 * Starts the Orange remote-config client for the current environment mode. The one-argument
 * initOrange reads the mode, picks a matching app key and the app version, then hands them to the
 * four-argument form. That form builds an OConfig and runs three calls on the same OrangeConfig
 * singleton in this order: init, registering an update listener for three namespaces, and a forced
 * update check.
 */
package com.youku.youkulive.foundation.orange;

import android.content.Context;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.youku.youkulive.utils.AppUtils;
import com.youku.youkulive.utils.EnvConfig;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.Map;

public class OrangeInitConfig {

    public static void initOrange(Context context){
        int env = EnvConfig.getEnvMode();

        initOrange(context, getAppKey(env), AppUtils.getAppVersionName(), env);
    }

    public static void initOrange(Context context, String appKey, String appVersion, int env){

        OConfig config = new OConfig.Builder()
                .setEnv(env)
                .setAppKey(appKey)
                .setAppVersion(appVersion)
                .setServerType(OConstant.SERVER.YOUKU.ordinal())
                .setIndexUpdateMode(2)
                .build();
        OrangeConfig.getInstance().init(context, config);
        OrangeConfig.getInstance().registerListener(new String[]{"yklive_weex", "yklive", "youku_sharesdk_config"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                // Each update is logged at error level, with its namespace and the whole key/value
                // map.
                MyLog.e("Orange", namespace + ":" + configs.toString());
            }
        },true);
        OrangeConfig.getInstance().forceCheckUpdate();

    }

    /**
     * Only mode 2 gets the daily key; modes 0 and 1 and any other value, such as 7, fall through
     * to the same non-daily key.
     */
    private static String getAppKey(int env) {
        String appKey;
        if (env == 0) {
            appKey = "<APP_KEY>";
        } else if (env == 1) {
            appKey = "<APP_KEY>";
        } else if (env == 2) {
            appKey = "<DAILY_APP_KEY>";
        } else {
            appKey = "<APP_KEY>";
        }
        return appKey;
    }

}
