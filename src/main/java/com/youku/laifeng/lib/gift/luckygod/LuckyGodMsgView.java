/*
 * Shows a single-line white banner for one message per call. initLuckyGodMsg sets the text and
 * starts an "in" animation. When that animation ends, it posts the start of the "out" animation on
 * a main-looper Handler after the hold time. The out animation's end hides the view and calls
 * onEnd, while onStart fires as the in animation begins. Detaching clears any pending post on that
 * Handler.
 */
package com.youku.laifeng.lib.gift.luckygod;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.youku.giftshowwidget.R;

/**
 * Banner announcing a lucky god: slides in, holds the message for showTime ms, slides out and
 * tells the listener. An empty message ends at once.
 */
public class LuckyGodMsgView extends TextView {

    public interface OnAnimationStateListener {
        void onStart();

        void onEnd();
    }

    /**
     * Holds the delayed start of the out animation. It is shared by every call and emptied when
     * the view is detached.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnAnimationStateListener mListener;

    public LuckyGodMsgView(Context context) {
        this(context, null);
    }

    public LuckyGodMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        // Converts 12dp of side padding to pixels, so density 2.0 gives 24 px on each side.
        int pad = (int) (getResources().getDisplayMetrics().density * 12);
        setPadding(pad, 0, pad, 0);
        // Starts hidden and is made visible only when the in animation actually starts.
        setVisibility(GONE);
    }

    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
        mListener = listener;
    }

    public void initLuckyGodMsg(CharSequence msg, long showTime) {
        // A null or empty message hides the view and reports onEnd at once without animating, so
        // the listener still gets its end callback.
        if (TextUtils.isEmpty(msg)) {
            setVisibility(GONE);
            if (mListener != null) {
                mListener.onEnd();
            }
            return;
        }
        setText(msg);
        // A non-positive showTime falls back to a 2000 ms hold: 0 becomes 2000, while 3500 stays
        // 3500.
        final long hold = showTime > 0 ? showTime : 2000;
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.lucky_theme_in);
        // Replaces the interpolator loaded from the resource with a LuckyGodMsgInterpolator built
        // from these four values.
        in.setInterpolator(new LuckyGodMsgInterpolator(0f, 1.17f, 0f, .9f));
        final Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.lucky_theme_out);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hold is measured from the end of the in animation, not from the call, so the
                // total time on screen is the in duration plus hold plus the out duration.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation(out);
                    }
                }, hold);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view before reporting onEnd, so the listener sees it already gone.
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(in);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending out-animation start so it cannot run after detach; in that case the out
        // animation never plays and onEnd is not reported for that message.
        mHandler.removeCallbacksAndMessages(null);
    }
}
