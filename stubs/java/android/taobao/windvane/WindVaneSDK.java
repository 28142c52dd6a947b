// Stand-in for WindVane (android.taobao.windvane): start-up state of the hybrid web container.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;

public class WindVaneSDK {
    private static Context sContext;
    private static WVAppParams sParams;
    private static EnvEnum sEnv = EnvEnum.ONLINE;
    private static boolean sLog;

    public static synchronized void init(Context context, WVAppParams params) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sParams = params;
    }

    public static synchronized void openLog(boolean open) {
        sLog = open;
    }

    public static synchronized void setEnvMode(EnvEnum env) {
        sEnv = env;
    }

    public static synchronized EnvEnum getEnvMode() {
        return sEnv;
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }

    public static synchronized WVAppParams getParams() {
        return sParams;
    }
}
