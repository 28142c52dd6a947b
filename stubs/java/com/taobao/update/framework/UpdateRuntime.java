// Stand-in for the update SDK (com.taobao.update): the app context and identity the updater runs with.
package com.taobao.update.framework;

import android.content.Context;

public class UpdateRuntime {
    public static Context sContext;
    public static String sTtid;
    public static String sAppName;
    public static String sGroup;

    public static synchronized void init(Context context, String ttid, String appName, String group) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sTtid = ttid;
        sAppName = appName;
        sGroup = group;
    }
}
