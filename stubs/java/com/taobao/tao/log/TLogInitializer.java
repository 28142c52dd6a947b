// Stand-in for TLog (com.taobao.tao.log): starts file logging under <files dir>/<name prefix>/<log name>.log.
package com.taobao.tao.log;

import android.content.Context;

import java.io.File;

public class TLogInitializer {
    private static String sAppKey;
    private static String sAppVersion;
    private static String sUtdid;
    private static TLogController sController;
    private static File sLogFile;
    private static boolean sAccsListener;

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }

    public static void setUtdid(String utdid) {
        sUtdid = utdid;
    }

    public static void setTLogController(TLogController controller) {
        sController = controller;
    }

    public static synchronized void init(Context context, String namePrefix, String logName, String appKey) {
        if (appKey != null) {
            sAppKey = appKey;
        }
        File dir = new File(context.getFilesDir(), namePrefix);
        dir.mkdirs();
        sLogFile = new File(dir, logName + ".log");
    }

    /** ACCS would push "upload your log" commands; they arrive through AccsTLogService here. */
    public static void registAccsDataListener() {
        sAccsListener = true;
    }

    public static synchronized File getLogFile() {
        return sLogFile;
    }

    static TLogController controller() {
        return sController != null ? sController : TLogController.getInstance();
    }

    static String header() {
        return "appKey=" + sAppKey + " version=" + sAppVersion + " utdid=" + sUtdid;
    }
}
