// Stand-in for the Umeng update SDK: keeps the listener of update checks (no update service here).
package com.umeng.update;

public class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }
}
