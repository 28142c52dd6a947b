/*
 * Draws a two-sided score split as a seek bar the user cannot drag: progress holds one side's
 * value and secondary progress the other's, over a max equal to their sum. appear resets to an
 * even split, animates both bars from 0 up to the midpoint, then swaps in an animated thumb.
 * addEffect turns that thumb animation on or off. reSet turns it off before restoring the 50/50
 * split.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.youku.laifeng.module.room.R;

public class PkProgressBar extends AppCompatSeekBar {

    private AnimationDrawable animationDrawable;

    public PkProgressBar(Context context) {
        super(context);

    }

    public PkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PkProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false ignores every touch, so the bar only moves through setPkProgress, reSet
        // or appear.
        return false;
    }

    public void appear() {
        reSet();
        // Both bars grow together from 0 to 50 over 400 ms with deceleration, ending at the
        // midpoint of the max of 100 that reSet just set.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 50);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int current = (int) animation.getAnimatedValue();
                setAppearProgress(current);
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The thumb is replaced on every version, but it is only cast and started as an
                // AnimationDrawable on Jelly Bean and later, after any earlier thumb animation is
                // stopped.
                setThumb(getResources().getDrawable(R.drawable.lf_ani_pk));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    animationDrawable = (AnimationDrawable) getThumb();
                    animationDrawable.start();
                }
            }
        });
        valueAnimator.start();
    }

    public void reSet() {
        addEffect(false);
        setMax(100);
        setProgress(50);
        setSecondaryProgress(50);
    }

    private void setAppearProgress(int pro) {
        setProgress(pro);
        setSecondaryProgress(pro);
    }


    public void setPkProgress(int aq, int bq) {
        // Both zero would give a max of 0, so the bar falls back to an even 50 of 100. Otherwise,
        // for aq 30 and bq 70, max becomes 100, progress 30 and secondary 70.
        if(0 == aq && 0 == bq) {
            setMax(100);
            setSecondaryProgress(50);
            setProgress(50);
        } else {
            setMax(aq + bq);
            setSecondaryProgress(bq);
            setProgress(aq);
        }
    }

    public void addEffect(boolean isEffect) {
        /**
         * PK status enable
         */
        if (isEffect) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Only a ColorDrawable thumb, such as the transparent one set when the effect is
                // disabled, is replaced, so a second enable call leaves a running animation alone.
                if ((getThumb() instanceof ColorDrawable)) {
                    setThumb(getResources().getDrawable(R.drawable.lf_ani_pk));
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    animationDrawable = (AnimationDrawable) getThumb();
                    animationDrawable.start();
                }
            }
        }
        /**
         * PK status disable
         */
        else {
            /**
             * stop pk anim
             */
            if (animationDrawable != null) {
                animationDrawable.stop();
                // The thumb turns transparent only when an animation was started before; the
                // resulting ColorDrawable is what lets a later addEffect(true) start it again.
                setThumb(getResources().getDrawable(android.R.color.transparent));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the thumb animation once the bar is no longer in a window.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
