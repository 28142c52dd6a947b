// Stand-in for the garbeto RTC SDK's webrtc ContextUtils: the application context the SDK was
// started with (falls back to the running application).
package org.lfwebrtc;

import android.content.Context;

public class ContextUtils {
    private static Context sApplicationContext;

    public static void initialize(Context context) {
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                sApplicationContext = (Context) app;
            } catch (Exception e) {
                return null;
            }
        }
        return sApplicationContext;
    }
}
