/*
 * Adjusts the activity window's status bar: dark text on light backgrounds, a solid color darkened
 * by an alpha, or a transparent bar that content draws under. It also sets inset fitting on the
 * root view and hides the navigation keys. Every call works on the activity's window and decor
 * view, so their order matters. setTranslucentStatus and hideNavKey replace the decor's system UI
 * flags, which drops a light-status flag set before them, while StatusBarLightMode adds its flag
 * to those already there.
 */
package com.youku.laifeng.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar looks.
 */
public class LFStatusBarUtil {
    public static final int LIGHT_MODE_NONE = 0;
    public static final int LIGHT_MODE_ANDROID_M = 3;

    /** Dark status bar text; returns the way it was done, 0 when this Android can't. */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR keeps the flags already set, such as layout-fullscreen from setTranslucentStatus.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return LIGHT_MODE_ANDROID_M;
        }
        return LIGHT_MODE_NONE;
    }

    /** Status bar in {@code color}, darkened by {@code alpha} (0..255). */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // A translucent status flag keeps the color below from showing, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Scales each channel by 1 - alpha/255 and rounds: color (200, 100, 50) with alpha 51
        // gives a = 0.8 and (160, 80, 40); the result is always opaque.
        float a = 1 - alpha / 255f;
        int r = (int) (Color.red(color) * a + 0.5);
        int g = (int) (Color.green(color) * a + 0.5);
        int b = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, r, g, b);
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lets the content lay out under the status bar; with the transparent color below, the bar
        // shows whatever is drawn behind it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Before setContentView the content frame has no child, so nothing is changed.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }

    /** Hides the navigation keys until the user swipes them back. */
    public static void hideNavKey(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
