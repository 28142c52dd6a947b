/*
 * Plays one banner at a time on a single TextView: setData stops any running animation, sets the
 * text and runs a slide-in followed by a delayed slide-out as one AnimatorSet. The listener hears
 * onStart when a run begins and onEnd only when a run finishes without being cancelled, so the
 * caller can start the next entry then.
 */
package com.youku.laifeng.module.roomwidgets.intoroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * The "xxx 进入直播间" banner: slides in from the right, stays a moment, slides out to the left,
 * then reports onEnd so the next entry can play.
 */
public class IntoRoomAnimationView extends FrameLayout {

    public interface OnAnimationStateListener {
        void onStart();

        void onEnd();
    }

    private static final long SLIDE_MS = 400;
    /**
     * A full run lasts 400 + 1500 + 400 = 2300 ms.
     */
    private static final long STAY_MS = 1500;

    private final TextView mText;
    private OnAnimationStateListener mListener;
    private AnimatorSet mAnimator;

    public IntoRoomAnimationView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(12);
        mText.setSingleLine(true);
        mText.setBackgroundColor(0x66000000);
        int pad = UIUtil.dip2px(8);
        mText.setPadding(pad, pad / 2, pad, pad / 2);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
        mListener = listener;
    }

    public void setData(CharSequence text) {
        stopAnim();
        mText.setText(text);
        // Sliding by the whole screen width starts the text fully off the right edge and ends it
        // fully off the left.
        float width = getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator in = ObjectAnimator.ofFloat(mText, "translationX", width, 0f);
        in.setDuration(SLIDE_MS);
        ObjectAnimator out = ObjectAnimator.ofFloat(mText, "translationX", 0f, -width);
        out.setDuration(SLIDE_MS);
        out.setStartDelay(STAY_MS);
        mAnimator = new AnimatorSet();
        mAnimator.playSequentially(in, out);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per run, so cancelling an old run never hides the onEnd of a later one.
            private boolean mCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs after a cancel, so the reference is cleared either way.
                mAnimator = null;
                if (!mCancelled && mListener != null) {
                    mListener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            // Cancelling fires this run's end callback before setData assigns the next animator,
            // so that callback's null write cannot clear the new run, and its mCancelled flag
            // keeps onEnd from being reported.
            AnimatorSet animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
        // Puts the text back at rest, since a cancel leaves it wherever the slide stopped.
        mText.setTranslationX(0f);
    }
}
