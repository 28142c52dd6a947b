// Stand-in for WindVane's crash hook (com.taobao.windvane.extra.ut): adds WindVane's state to a crash report.
package com.taobao.windvane.extra.ut;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.monitor.WVMonitor;

import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.HashMap;
import java.util.Map;

public class UTCrashCaughtListner implements IUTCrashCaughtListner {

    @Override
    public Map<String, String> onCrashCaught(Thread thread, Throwable ex) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("wv_env", String.valueOf(WindVaneSDK.getEnvMode()));
        extra.put("wv_pages", String.valueOf(WVMonitor.getPageCount()));
        return extra;
    }
}
