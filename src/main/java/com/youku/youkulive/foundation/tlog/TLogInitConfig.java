/*
 * Offers a static log-setup entry point whose body is empty.
 */
package com.youku.youkulive.foundation.tlog;

import android.app.Application;

public class TLogInitConfig {

    public static void initTLog(Application application){
    }
}
