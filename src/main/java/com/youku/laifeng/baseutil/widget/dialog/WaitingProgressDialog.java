/*
 * Keeps at most one progress dialog in the static sDialog. show rejects a null context or a
 * finishing activity, closes the previous dialog, and builds a new one whose layout is made in
 * code: a dark rounded panel with a spinner and an optional message. The new dialog is recorded
 * only if showing it succeeded. close dismisses and clears the reference, and swallows failures
 * from a window that is already gone.
 */
package com.youku.laifeng.baseutil.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one app-wide "please wait" dialog: a spinner with a message. Showing a new one closes the
 * previous one.
 */
public class WaitingProgressDialog extends Dialog {

    /**
     * Set only after a successful show and cleared by close, so it is null whenever no dialog of
     * this class is known to be open.
     */
    private static WaitingProgressDialog sDialog;

    private WaitingProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the rounded panel show.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels: at density 2 this is 32 px of padding around the panel, and the message
        // gets 16 px above it.
        int pad = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // About 80% opaque black behind the spinner.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        content.setBackgroundDrawable(bg);
        content.addView(new ProgressBar(context));
        // An empty or null message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, pad / 2, 0, 0);
            content.addView(text);
        }
        setContentView(content);
    }

    public static void show(Context context, String message, boolean cancelOnTouchOutside, boolean cancelable) {
        show(context, message, cancelOnTouchOutside, cancelable, null);
    }

    public static void show(Context context, String message, boolean cancelOnTouchOutside, boolean cancelable,
                            DialogInterface.OnKeyListener keyListener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // The previous dialog is closed before the new one is built, which keeps the
        // single-instance rule.
        close();
        WaitingProgressDialog dialog = new WaitingProgressDialog(context, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        try {
            dialog.show();
            // Recording only after show() returns means a failed show leaves no stale reference
            // for isShowingDialog or close.
            sDialog = dialog;
        } catch (RuntimeException e) {
            // the window (e.g. a non-activity context) cannot host a dialog
            sDialog = null;
        }
    }

    public static void close() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (RuntimeException ignored) {
                // its activity is already gone
            }
            // The reference is cleared even when dismiss throws, so a dead dialog is never kept.
            sDialog = null;
        }
    }

    public static boolean isShowingDialog() {
        return sDialog != null && sDialog.isShowing();
    }

    public static Dialog getCurrentDialog() {
        return sDialog;
    }
}
