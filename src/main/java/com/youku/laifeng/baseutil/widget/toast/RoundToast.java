/*
 * Builds a new TextView toast on each call and keeps it in a static field, so the next call
 * cancels it before showing its own. The view and toast use the application context when one
 * exists.
 */
package com.youku.laifeng.baseutil.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Centre toast with white text on a rounded dark background, moved by yOffset pixels.
 */
public class RoundToast {

    private static Toast sToast;

    public static void showCenterTips(Context context, String msg, int yOffset) {
        // A null context or empty message returns before the previous toast is cancelled, so that
        // toast stays up.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TextView view = new TextView(app);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12 dp in pixels; for example, density 3 gives 36 px sideways and 18 px vertically.
        int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setBackgroundDrawable(ToastUtil.roundBackground(app));
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        sToast = toast;
        toast.show();
    }
}
