// Stand-in for UT analytics (com.ut.mini): real-time debug switch; its settings are kept and hits are logged while it is on.
package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private Map<String, String> mRealTimeDebug;

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public synchronized void turnOnRealTimeDebug(Map<String, String> properties) {
        mRealTimeDebug = new HashMap<String, String>(properties);
    }

    public synchronized boolean isRealTimeDebug() {
        return mRealTimeDebug != null;
    }
}
