/*
 * Plays a single 800 ms burst on an image view: it grows from half to full size about its centre
 * while fading from opaque to transparent, then detaches itself from its parent. Callers add the
 * view to a ViewGroup and call startAnimation(); they need not remove it afterwards.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** The "+1" picture shown after one sponsor: grows, fades and removes itself. */
public class OneFrameAnimationView extends ImageView {
    public OneFrameAnimationView(Context context) {
        super(context);
    }

    public void startAnimation() {
        // Passing true makes scale and alpha share one interpolator, and setDuration on the set
        // gives both children 800 ms.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so that it runs after this callback returns. The parent check
                // skips it if the view was already detached.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(OneFrameAnimationView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(set);
    }
}
