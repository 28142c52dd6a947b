/*
 * Builds the overlay window parameters shared by the floating windows, and reads the system
 * navigation bar settings by resource name.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window settings shared by the floating windows.
 */
public class FloatBallUtil {

    /**
     * An overlay window that does not take focus, placed from the top-left corner.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // TYPE_PHONE can no longer be used for app overlays from Android O on, so newer systems
        // get the application overlay type.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // A format with alpha lets transparent parts of the windows show what is behind them.
        lp.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input and the keyboard with the app behind. No layout limits
        // lets a window be placed partly off the screen.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        // A zero id means the system defines no such resource, which reads as no navigation bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 when the system does not define the height.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
