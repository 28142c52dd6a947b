/*
 * Builds in code a dialog with a title line, a horizontal progress bar with a maximum of 100, and
 * a percent label that starts at 0%. Callers set the title through setTitleText and push updates
 * through setProgress, which keeps the bar and the label in step. Neither the back key nor an
 * outside tap dismisses it, so its owner must close it.
 */
package com.youku.laifeng.ugcpub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal progress shown while a video is transcoded or prepared: a title and a 0..100 bar.
 */
public class UploadDialog extends Dialog {
    private final TextView mTitle;
    private final ProgressBar mProgressBar;
    private final TextView mPercent;

    public UploadDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        layout.addView(mTitle);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mPercent = new TextView(context);
        mPercent.setText("0%");
        layout.addView(mPercent);
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 shows 0% and 130 shows 100%.
        int p = Math.max(0, Math.min(100, progress));
        mProgressBar.setProgress(p);
        mPercent.setText(p + "%");
    }
}
