// Stand-in for ZCache (com.taobao.zcache): the offline web-package cache; setup prepares its folder under <files dir>/zcache.
package com.taobao.zcache;

import android.content.Context;

import java.io.File;

public class ZCache {
    private static File sDir;

    public static synchronized void setup(Context context) {
        sDir = new File(context.getFilesDir(), "zcache");
        sDir.mkdirs();
    }

    public static synchronized File getCacheDir() {
        return sDir;
    }
}
