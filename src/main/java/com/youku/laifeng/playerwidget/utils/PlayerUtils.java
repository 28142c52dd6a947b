package com.youku.laifeng.playerwidget.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PlayerUtils {
    /**
     * Height in pixels of a full-screen activity (the whole display, status bar included).
     */
    public static int getFullActivityHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
