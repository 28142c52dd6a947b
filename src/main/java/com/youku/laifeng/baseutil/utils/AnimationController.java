/*
 * Each public method builds an animation and hands it to baseIn or baseOut, which apply the
 * duration and start delay and start it on the view. The animation is either alpha alone or an
 * AnimationSet of alpha plus a vertical slide.
 */
package com.youku.laifeng.baseutil.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Show/hide animations: fades, and slide-from-bottom fades. A view shown is VISIBLE at the start,
 * a view hidden is GONE at the end.
 */
public class AnimationController {

    public void fadeIn(View view, long durationMillis, long delayMillis) {
        // Alpha runs from fully transparent to fully opaque.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        baseIn(view, animation, durationMillis, delayMillis);
    }

    public void fadeOut(View view, long durationMillis, long delayMillis) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        baseOut(view, animation, durationMillis, delayMillis);
    }

    public void fromBottomFadeIn(View view, long durationMillis, long delayMillis) {
        // Passing true makes the alpha and translate children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0, 1));
        // Y runs from 1 to 0 of the view's own height, so the view starts one height below its
        // place and slides up, while X stays at 0.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
        baseIn(view, set, durationMillis, delayMillis);
    }

    public void fromBottomFadeOut(View view, long durationMillis, long delayMillis) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(1, 0));
        // The reverse slide: Y goes from 0 to one view height, so the view moves down by its own
        // height while fading.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1));
        baseOut(view, set, durationMillis, delayMillis);
    }

    private void baseIn(View view, Animation animation, long durationMillis, long delayMillis) {
        animation.setDuration(durationMillis);
        // The delay is a start offset inside the animation, so the visibility change below happens
        // at once, before the delay runs out.
        animation.setStartOffset(delayMillis);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private void baseOut(final View view, Animation animation, long durationMillis, long delayMillis) {
        animation.setDuration(durationMillis);
        animation.setStartOffset(delayMillis);
        // Each call builds a new animation with its own listener, so overlapping calls share no
        // state.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // GONE is set only when the animation ends, so the view keeps its layout space
                // while it fades out.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
