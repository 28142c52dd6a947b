/*
 * Shows 3, 2, 1 in turn, each during a one-second animation that scales the text from 1 to 8 and
 * back while fading it in and out, then calls back when the last number ends. Each animation's end
 * handler decrements mCurrentNumber and calls scale again, so the chain drives itself until
 * MIN_NUMBER. isCountDown guards both entry points: startCountDown ignores calls while a count
 * runs, and stopCountdown clears it before cancelling so the end handler neither continues nor
 * reports completion.
 */
package com.youku.laifeng.ugcpub.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CountdownView extends TextView {

    private static final String TAG = "CountdownView";

    private static final int MIN_NUMBER = 1;
    private static final int MAX_NUMBER = 3;

    public interface OnCountdownOverCallback {
        void onCountdownOver(); //数字倒数完毕时引发该回调
        void onCountdownInterrupt(); //数字动画过程中中断(stopCountdown()方法调用)会引发该回调
    }

    /**
     * Reset to MAX_NUMBER on each start; holds the number currently on screen.
     */
    private int mCurrentNumber = MAX_NUMBER; //当前默认数字
    private ObjectAnimator mAlphaAnimator;
    private ObjectAnimator mScaleXAnimator;
    private ObjectAnimator mScaleYAnimator;
    private OnCountdownOverCallback mCallback; //数字动画结束/中断回调
    private volatile boolean isCountDown = false; //是否在数字动画中标识
    private AnimatorSet mAnimatorSet = null;

    public CountdownView(@NonNull Context context) {
        this(context, null);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(android.R.color.white));
        setTextSize(20);
    }

    /*
    * 开启数字动画
    */
    public void startCountDown() {
        // A second call while counting does nothing, so a count is never restarted midway.
        if (!isCountDown) {
            mCurrentNumber = MAX_NUMBER;
            isCountDown = true;
            scale(this);
        }
    }

    /*
    * 停止数字动画
    * 1.把文字置成空白
    * 2.取消动画
    */
    public void stopCountdown() {
        // Only a running set is cancelled; with no live animation the text and fields are left as
        // they are.
        if (isCountDown && null != mAnimatorSet && mAnimatorSet.isRunning()) {
            try {
                // Clearing the flag before cancel matters: cancel makes the set report cancel and
                // then end, and the end handler sees false, so it neither starts the next number
                // nor reports completion.
                isCountDown = false;
                setText("");
                mAnimatorSet.cancel();
            } finally {
                // The finally block drops the animators even if cancel throws, so the next start
                // builds fresh ones.
                mAnimatorSet = null;
                mAlphaAnimator = null;
                mScaleXAnimator = null;
                mScaleYAnimator = null;
            }
        }
    }


    // 执行动画部分
    private void scale(final View view) {
        Log.i(TAG, "scale()>>>time = " + System.currentTimeMillis());
        ((TextView) view).setText(String.valueOf(mCurrentNumber));

        //View的属性动画，只需设置初始状态和变换后的状态

        // 缩放动画
        mScaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 8, 1);
        mScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 8, 1);

        // 透明动画
        mAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 0);

        // 合并动画
        mAnimatorSet = new AnimatorSet();
        // All three animators run together under the one duration set next, so each number lasts
        // 1000 ms.
        mAnimatorSet.play(mScaleXAnimator).with(mScaleYAnimator).with(mAlphaAnimator);
        mAnimatorSet.setDuration(1000);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.i(TAG, "scale()>>>onAnimationStart[]>>>time = " + System.currentTimeMillis());
                Log.i(TAG, "scale()>>>onAnimationStart[]>>>mCurrentNumber = " + mCurrentNumber);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.i(TAG, "scale()>>>onAnimationEnd[]>>>time = " + System.currentTimeMillis());
                Log.i(TAG, "scale()>>>onAnimationEnd[]>>>mCurrentNumber = " + mCurrentNumber);
                //如果数字用完
                if (mCurrentNumber <= MIN_NUMBER) {
                    //动画完成,数字用尽，将状态置为false
                    boolean wasCountingDown = isCountDown;
                    isCountDown = false;

                    if (wasCountingDown && null != mCallback) {
                        mCallback.onCountdownOver();
                    }
                } else {
                    // 继续递减
                    mCurrentNumber--;
                    // After a stop the number still drops, but no further animation starts.
                    if (isCountDown) {
                        scale(view);
                    }
                }
                Log.i(TAG, "scale()>>>onAnimationEnd[]>>>isCountDown = " + isCountDown);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.i(TAG, "scale()>>>onAnimationCancel[]>>>time = " + System.currentTimeMillis());
                // In this class a cancel comes only from stopCountdown, so this reports an
                // interrupted count.
                if (null != mCallback) {
                    mCallback.onCountdownInterrupt();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimatorSet.start();
    }

    public void setCountdownOverCallback(OnCountdownOverCallback callback) {
        mCallback = callback;
    }
}
