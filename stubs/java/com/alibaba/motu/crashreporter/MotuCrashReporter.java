// Stand-in for Motu crash report (com.alibaba.motu): an uncaught-exception handler that writes each crash, with the
// listener's extra fields, to <files dir>/motu_crash/ and then hands the crash on to the previous handler.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private Context mContext;
    private String mAppKey;
    private String mVersion;
    private String mChannel;
    private IUTCrashCaughtListner mListener;
    private Thread.UncaughtExceptionHandler mPrevious;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Context context, String appKey, String version, String channel) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppKey = appKey;
        mVersion = version;
        mChannel = channel;
        if (mPrevious == null) {
            mPrevious = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    report(t, e);
                    if (mPrevious != null) {
                        mPrevious.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    public synchronized void setCrashCaughtListener(IUTCrashCaughtListner listener) {
        mListener = listener;
    }

    /** Writes one crash report and returns its file, or null when not enabled. */
    public File report(Thread thread, Throwable ex) {
        Context context;
        IUTCrashCaughtListner listener;
        synchronized (this) {
            context = mContext;
            listener = mListener;
        }
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "motu_crash");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".txt");
        FileWriter w = null;
        try {
            w = new FileWriter(file);
            w.write("appKey=" + mAppKey + "\nversion=" + mVersion + "\nchannel=" + mChannel + "\nthread=" + thread.getName() + "\n");
            if (listener != null) {
                Map<String, String> extra = listener.onCrashCaught(thread, ex);
                if (extra != null) {
                    for (Map.Entry<String, String> en : extra.entrySet()) {
                        w.write(en.getKey() + "=" + en.getValue() + "\n");
                    }
                }
            }
            w.write(Log.getStackTraceString(ex));
        } catch (Exception e) {
            Log.e("MotuCrashReporter", "write report failed", e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (Exception ignored) {
                }
            }
        }
        return file;
    }
}
