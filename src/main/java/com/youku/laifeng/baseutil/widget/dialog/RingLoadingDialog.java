/*
 * Shows a modal, non-cancelable progress ring with a tip text, then lets the caller swap the ring
 * for a result message that stays for 500 ms or 1000 ms before the dialog closes itself. Each
 * result method hides the ring, widens the text margins and posts the shared dismiss runnable on a
 * WeakHandler. dismiss() clears any pending post, so a manual close and the timed one do not
 * overlap. The result methods use the views found in onCreate, so they must be called after the
 * dialog has been shown.
 */
package com.youku.laifeng.baseutil.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.R;

public class RingLoadingDialog extends Dialog {
    private static final String TAG = RingLoadingDialog.class.getSimpleName();
    private ProgressBar mProgressBar;
    private TextView mProgressState;
    private WeakHandler mHandler = new WeakHandler();
    private String mLoadingTip;

    public RingLoadingDialog(final Context context, final String loadingTip) {
        super(context, R.style.RingProgressDialog);
        this.mLoadingTip = loadingTip;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Neither a back press nor an outside tap closes the dialog; only dismiss() or a posted
        // result does.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setContentView(R.layout.lf_dialog_ring_loading);
        this.mProgressBar = (ProgressBar) this.findViewById(R.id.ring_loading);
        this.mProgressState = (TextView) this.findViewById(R.id.tv_save_state);
        mProgressState.setText(mLoadingTip);
    }

    public void onLoadingSuc(final String loadingText) {
        mProgressBar.setVisibility(View.GONE);
        // The cast assumes the text view sits inside a LinearLayout; once the ring is gone, the
        // text gets 20 dp side margins.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressState.getLayoutParams();
        params.setMargins(dip2px(getContext(), 20), dip2px(getContext(), 0), dip2px(getContext(), 20), dip2px(getContext(), 0));
        mProgressState.setLayoutParams(params);
        mProgressState.setText(loadingText);
        mHandler.postDelayed(dismissDialog, 500);
    }

    public void onLoadingFail(final String loadingText) {
        mProgressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressState.getLayoutParams();
        params.setMargins(dip2px(getContext(), 20), dip2px(getContext(), 0), dip2px(getContext(), 20), dip2px(getContext(), 0));
        mProgressState.setLayoutParams(params);
        mProgressState.setText(loadingText);
        mHandler.postDelayed(dismissDialog, 500);
    }

    public void onLoadingSucSlow(final String loadingText) {
        mProgressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressState.getLayoutParams();
        params.setMargins(dip2px(getContext(), 20), dip2px(getContext(), 0), dip2px(getContext(), 20), dip2px(getContext(), 0));
        mProgressState.setLayoutParams(params);
        mProgressState.setText(loadingText);
        mHandler.postDelayed(dismissDialog, 1000);
    }

    public void onLoadingFailSlow(final String loadingText) {
        mProgressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressState.getLayoutParams();
        params.setMargins(dip2px(getContext(), 20), dip2px(getContext(), 0), dip2px(getContext(), 20), dip2px(getContext(), 0));
        mProgressState.setLayoutParams(params);
        mProgressState.setText(loadingText);
        mHandler.postDelayed(dismissDialog, 1000);
    }

    private Runnable dismissDialog = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // When the posted runnable calls this, removing it does nothing more; on a manual close it
        // stops a second dismiss from arriving later.
        mHandler.removeCallbacks(dismissDialog);
        super.dismiss();
    }

    public static int dip2px(final Context context, final float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 2.625 gives
        // 52.5 + 0.5 = 53.
        return (int) (dpValue * scale + 0.5f);
    }

}
