/*
 * Picks one role per Android process from the running process name and keeps it as a static
 * singleton. instance() is the entry point: it builds the matching subclass and then calls its
 * onCreate.
 */
package com.youku.youkulive.application.process;

import android.app.Application;
import android.util.Log;

import com.youku.youkulive.utils.AppContextUtils;
import com.youku.youkulive.utils.DebugHelp;
import com.youku.youkulive.utils.ProcessUtils;

public abstract class YKLiveProcess {
    final Application mApp;
    final String      mName;
    
    public String getName() {
        return mName;
    }
    
    public Application getApplication() {
        return mApp;
    }
    
    public int getPid() {
        return android.os.Process.myPid();
    }
    
    protected abstract void onCreate();
    
    private static YKLiveProcess sInstance;
    
    public static YKLiveProcess currentProcess() {
        return sInstance;
    }
    
    YKLiveProcess(Application app, String name) {
        mApp = app;
        mName = name;
    }
    
    public static void instance(Application app) {
        AppContextUtils.init(app);
        com.youku.live.ailpbaselib.utils.AppContextUtils.init(app);
        
        try {
            final int pid = android.os.Process.myPid();
            final String proName = ProcessUtils.getCurrentProcessName(app, pid);
            final String mainProName = app.getPackageName();
            final YKLiveProcess yklProcess;
            
            // For example, with package a.b, process a.b gives MainProcess, a.b:channel gives
            // ChannelProcess, and a.b:push gives BaseProcess. A null name fails on endsWith and
            // goes to onException, leaving sInstance unset.
            if (mainProName.equals(proName)) {
                yklProcess = new MainProcess(app, proName);
            } else if (proName.endsWith("channel")) {
                yklProcess = new ChannelProcess(app, proName);
            } else {
                yklProcess = new BaseProcess(app, proName);
            }
            // Stored before onCreate, so currentProcess() already returns this role while onCreate
            // runs.
            sInstance = yklProcess;
            yklProcess.onCreate();
        } catch (Throwable e) {
            onException(app, e);
        }
    }
    
    /**
     * Debug builds rethrow wrapped in a RuntimeException, so a failure in instance() escapes to
     * its caller. Other builds only log it.
     */
    public static void onException(Application app, Throwable exp) {
        if (DebugHelp.isDebugBuild()) {
            throw new RuntimeException(exp);
        }
        Log.e("YKLiveProcess", "onException", exp);
    }
}
