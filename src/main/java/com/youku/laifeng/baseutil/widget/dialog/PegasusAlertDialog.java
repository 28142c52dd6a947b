/*
 * Shows a system AlertDialog with a message and two buttons built in one call; nothing is kept
 * afterwards.
 */
package com.youku.laifeng.baseutil.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A plain two-button confirm dialog.
 */
public class PegasusAlertDialog {

    public static void ShowAlertDialog(Context context, String message,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener) {
        // A null context or a finishing activity cannot host a new dialog window, so nothing is
        // shown and no listener will run.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
