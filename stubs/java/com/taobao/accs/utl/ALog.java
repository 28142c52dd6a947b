// Stand-in for ACCS push channel (com.taobao.accs): its log switches.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static boolean sPrintLog;
    private static boolean sUseTlog;

    public static void setPrintLog(boolean print) {
        sPrintLog = print;
    }

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }

    public static void d(String tag, String msg) {
        if (sPrintLog) {
            Log.d(tag, msg);
        }
    }
}
