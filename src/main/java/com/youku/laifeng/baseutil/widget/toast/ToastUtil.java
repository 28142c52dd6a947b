/*
 * Routes every public variant into the private show. show reposts itself to the main thread when
 * called from elsewhere and cancels the toast kept from the last call. It then builds either a
 * stock text toast or, when a colour resource id is given, a custom TextView toast.
 * roundBackground supplies the rounded drawable that RoundToast uses.
 */
package com.youku.laifeng.baseutil.widget.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short text toasts; a new one replaces the one showing. Safe to call from any thread.
 */
public class ToastUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written and read only inside show after the main-thread check, so only the main thread
     * touches it.
     */
    private static Toast sToast;

    public static void showToast(Context context, String msg) {
        show(context, msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0);
    }

    /**
     * Bottom toast lifted by yOffset pixels.
     */
    public static void showToast(Context context, String msg, int yOffset) {
        show(context, msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, yOffset, 0, 0);
    }

    public static void showCenterToast(Context context, String msg) {
        show(context, msg, Gravity.CENTER, 0, 0, 0);
    }

    /**
     * Full-width toast at the top of the screen in the given text and background colours
     * (colour resource ids).
     */
    public static void showHeaderToast(Context context, String msg, int textColorRes, int bgColorRes) {
        // Passing 0 for both colour ids falls back to the stock toast in show.
        show(context, msg, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, textColorRes, bgColorRes);
    }

    private static void show(final Context context, final String msg, final int gravity, final int yOffset,
                             final int textColorRes, final int bgColorRes) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread, the same arguments are reposted and the call returns; the null and
        // empty check has already run.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, gravity, yOffset, textColorRes, bgColorRes);
                }
            });
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sToast != null) {
            sToast.cancel();
        }
        Toast toast;
        // Zero means no colour. A custom view is built if either id is non-zero, and only the
        // non-zero one is applied.
        if (textColorRes != 0 || bgColorRes != 0) {
            toast = new Toast(app);
            TextView view = new TextView(app);
            view.setText(msg);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 12 dp in pixels; for example, density 2 gives 24 px on every side.
            int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            if (textColorRes != 0) {
                view.setTextColor(app.getResources().getColor(textColorRes));
            }
            if (bgColorRes != 0) {
                view.setBackgroundColor(app.getResources().getColor(bgColorRes));
            }
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        }
        // Applies to both branches; with BOTTOM gravity a positive yOffset lifts the toast away
        // from the bottom edge.
        toast.setGravity(gravity, 0, yOffset);
        sToast = toast;
        toast.show();
    }

    /**
     * A rounded dark background for custom toasts.
     */
    static GradientDrawable roundBackground(Context context) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        // An 8 dp radius, for example 24 px at density 3.
        bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        return bg;
    }
}
