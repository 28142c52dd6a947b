// Stand-in for the Alibaba passport (user) SDK: where the SDK finds the application context and the app settings.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static Context sContext;
    private static final DataProvider sDataProvider = new DataProvider();

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The context given to setApplicationContext, else the running application.
     */
    public static Context getApplicationContext() {
        if (sContext == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                sContext = (Context) activityThread.getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return sContext;
    }

    public static DataProvider getDataProvider() {
        return sDataProvider;
    }
}
