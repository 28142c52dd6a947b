// Stand-in for the garbeto SopCast SDK: its log switch.
package com.garbeto.sopcastsdk.utils;

import android.util.Log;

public class SopCastLog {
    private static boolean sOpen;

    public static void isOpen(boolean open) {
        sOpen = open;
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, msg);
        }
    }
}
