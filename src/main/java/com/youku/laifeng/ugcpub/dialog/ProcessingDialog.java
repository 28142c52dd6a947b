/*
 * Builds in code a dialog with a centred spinner above a fixed message about combining the video.
 * Its padding is 16 dp, converted to pixels by screen density.
 */
package com.youku.laifeng.ugcpub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal spinner shown while the recorded segments are combined.
 */
public class ProcessingDialog extends Dialog {

    public ProcessingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在合成视频...");
        layout.addView(text);
        setContentView(layout);
        // Outside touches do not close it, but cancelability is left at the Dialog default, so the
        // back key can still dismiss it.
        setCanceledOnTouchOutside(false);
    }
}
