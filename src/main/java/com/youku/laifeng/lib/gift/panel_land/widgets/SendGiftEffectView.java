/*
 * A "+1" label, hidden until play runs a 600 ms animation that lifts it by 30 dp while it fades
 * from opaque to clear. The animation listener shows the view when the animation starts and hides
 * it when it ends.
 */
package com.youku.laifeng.lib.gift.panel_land.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A "+1" that rises and fades above the send button after each successful send.
 */
public class SendGiftEffectView extends TextView {

    public SendGiftEffectView(Context context) {
        this(context, null);
    }

    public SendGiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#FFD862"));
        setText("+1");
        setVisibility(INVISIBLE);
    }

    public void play() {
        // The true argument makes both parts share one interpolator, so the rise and the fade keep
        // the same pace.
        AnimationSet set = new AnimationSet(true);
        // Distance in pixels is density times 30; at density 3 that is 90 px upward.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -getResources().getDisplayMetrics().density * 30));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(600);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Calling play again starts a fresh set in place of any set still running.
        startAnimation(set);
    }
}
