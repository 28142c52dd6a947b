/*
 * Reads the default display's width and height in pixels, picking the Display call by Android API
 * level and returning 0 if anything fails.
 */
package com.youku.miclink.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * 获取当前屏幕宽度，单位像素
     */
    public static int getDisplayWidthInPx(Context context) {
        // Stays 0 when any exception is thrown, for example with a null context, so 0 means the
        // size could not be read.
        int ret = 0;
        try {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Below API 13 only getWidth is available. API 13 to 16 use getSize, which can leave
            // out system decorations. API 17 and up use getRealSize, the full physical size. So on
            // a device with a navigation bar, the result can be smaller on API 16 than on API 17.
            if (Build.VERSION.SDK_INT < 13) {
                ret = display.getWidth();
            } else if (Build.VERSION.SDK_INT < 17) {
                Point point = new Point();
                display.getSize(point);
                ret = point.x;
            } else {
                Point point = new Point();
                display.getRealSize(point);
                ret = point.x;
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 获取当前屏幕高度，单位像素
     */
    public static int getDisplayHeightInPx(Context context) {
        int ret = 0;
        try {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Same branches as the width method. The values follow the current rotation, so height
            // and width swap when the device turns.
            if (Build.VERSION.SDK_INT < 13) {
                ret = display.getHeight();
            } else if (Build.VERSION.SDK_INT < 17) {
                Point point = new Point();
                display.getSize(point);
                ret = point.y;
            } else {
                Point point = new Point();
                display.getRealSize(point);
                ret = point.y;
            }
        } catch (Exception e) {

        }
        return ret;
    }


}
