// Stand-in for WindVane (android.taobao.windvane): registers the built-in plugins.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class WVAPI {

    public static void setup() {
        WVPluginManager.registerPlugin("WVCamera", WVCamera.class);
    }
}
