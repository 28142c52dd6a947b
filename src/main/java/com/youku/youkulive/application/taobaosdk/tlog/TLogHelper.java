/*
 * Prepares TLog for the app in two phases. It first configures TLogController (logging on, global
 * level, auto-close off, module filter) and then initializes the controller with the context. It
 * then feeds the app key, version, utdid and controller into TLogInitializer, calls its init, and
 * finally registers the ACCS data listener after init.
 */
package com.youku.youkulive.application.taobaosdk.tlog;

import android.content.Context;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogInitializer;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

public class TLogHelper {
    /**
     * Per-module levels passed to setModuleFilter; the "YKLogin" and "LF" tags log at info level,
     * below the global ERROR level set in init.
     */
    private static Map<String, LogLevel> tagFilter = new HashMap<String, LogLevel>() {
        {
            this.put("YKLogin", LogLevel.I);
            this.put("LF", LogLevel.I);
        }
    };

    public static void init(Context app, String appKey, String appVersion) {
        TLogController.getInstance().openLog(true);
        TLogController.getInstance().setLogLevel("ERROR");
        TLogController.getInstance().openAutoClose(false);
        TLogController.getInstance().setModuleFilter(tagFilter);
        // Controller init comes after its settings and before TLogInitializer receives the
        // controller.
        TLogController.getInstance().init(app);
        TLogInitializer.setAppKey(appKey);
        TLogInitializer.setAppVersion(appVersion);
        MyLog.d("TLog", "UT id = " + UTAgent.getUtdid(app));
        TLogInitializer.setUtdid(UTAgent.getUtdid(app));
        TLogInitializer.setTLogController(TLogController.getInstance());
        TLogInitializer.init(app, "logs", "GarbeTo", appKey);
        // Registered last, after TLogInitializer.init has received every setting above.
        TLogInitializer.registAccsDataListener();
    }
}
