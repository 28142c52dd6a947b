// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): its log, forwarded to the ILog the app sets.
package com.taobao.tao.messagekit.core.utils;

import android.util.Log;

public class MsgLog {
    private static ILog sLog;

    public interface ILog {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public static synchronized void setLog(ILog log) {
        sLog = log;
    }

    public static void d(String tag, Object... args) {
        ILog log = sLog;
        if (log != null) {
            log.d(tag, join(args));
        }
    }

    public static void e(String tag, Throwable t, Object... args) {
        String msg = join(args) + (t == null ? "" : " " + Log.getStackTraceString(t));
        ILog log = sLog;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object a : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(a);
        }
        return sb.toString();
    }
}
