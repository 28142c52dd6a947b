// Stand-in for TLog (com.taobao.tao.log): module logging to logcat and, once TLogInitializer ran, to the log file.
package com.taobao.tao.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TLog {

    public static void logi(String module, String msg) {
        log(module, LogLevel.I, msg);
        Log.i(module, String.valueOf(msg));
    }

    public static void loge(String module, String msg) {
        log(module, LogLevel.E, msg);
        Log.e(module, String.valueOf(msg));
    }

    private static void log(String module, LogLevel level, String msg) {
        File file = TLogInitializer.getLogFile();
        if (file == null || !TLogInitializer.controller().isLoggable(module, level)) {
            return;
        }
        synchronized (TLog.class) {
            boolean fresh = !file.exists();
            FileWriter w = null;
            try {
                w = new FileWriter(file, true);
                if (fresh) {
                    w.write(TLogInitializer.header() + "\n");
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                w.write(time + " " + level.name() + "/" + module + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w("TLog", "write failed", e);
            } finally {
                if (w != null) {
                    try {
                        w.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
