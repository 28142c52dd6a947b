// Stand-in for TLog (com.taobao.tao.log): the switches and levels deciding which lines TLog keeps.
package com.taobao.tao.log;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TLogController {
    private static final TLogController INSTANCE = new TLogController();
    private boolean mOpen;
    private boolean mAutoClose;
    private LogLevel mLevel = LogLevel.D;
    private final Map<String, LogLevel> mModuleFilter = new HashMap<String, LogLevel>();
    private Context mContext;

    public static TLogController getInstance() {
        return INSTANCE;
    }

    public synchronized void openLog(boolean open) {
        mOpen = open;
    }

    public synchronized void setLogLevel(String level) {
        mLevel = LogLevel.parse(level);
    }

    public synchronized void openAutoClose(boolean autoClose) {
        mAutoClose = autoClose;
    }

    public synchronized void setModuleFilter(Map<String, LogLevel> filter) {
        mModuleFilter.clear();
        if (filter != null) {
            mModuleFilter.putAll(filter);
        }
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A module with its own level uses it; the others use the global level. */
    synchronized boolean isLoggable(String module, LogLevel level) {
        if (!mOpen) {
            return false;
        }
        LogLevel min = mModuleFilter.containsKey(module) ? mModuleFilter.get(module) : mLevel;
        return level.ordinal() >= min.ordinal();
    }
}
