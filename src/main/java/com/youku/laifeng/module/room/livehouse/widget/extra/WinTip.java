/*
 * Base for the win notices. The constructor builds a white-on-translucent-black TextView and finds
 * the activity's content frame. show() adds the view centred near the top and schedules its
 * removal on the main thread after SHOW_TIME ms. hide() cancels that timer and removes the view
 * early. recycle() drops the view, so later show and isShown calls do nothing.
 */
package com.youku.laifeng.module.room.livehouse.widget.extra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * A win notice laid over the top of the room for SHOW_TIME, then removed.
 */
abstract class WinTip {
    static final long SHOW_TIME = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null when the context is not an Activity; show() then does nothing.
     */
    private final ViewGroup mParent;
    private TextView mView;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    WinTip(Context context, CharSequence text) {
        mParent = context instanceof Activity
                ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
        mView = new TextView(context);
        mView.setText(text);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(Color.parseColor("#CC000000"));
        int pad = UIUtil.dip2px(10);
        mView.setPadding(pad, pad / 2, pad, pad / 2);
    }

    public void show() {
        // A view that already has a parent is not added again. A second show() while the notice is
        // visible neither re-adds the view nor restarts the timer.
        if (mParent == null || mView == null || mView.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = UIUtil.dip2px(120);
        mParent.addView(mView, params);
        mHandler.postDelayed(mHide, SHOW_TIME);
    }

    public boolean isShown() {
        return mView != null && mView.getParent() != null && mView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        // Cancelled first, so a pending removal does not fire after an early hide.
        mHandler.removeCallbacks(mHide);
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    public void recycle() {
        hide();
        mView = null;
    }
}
