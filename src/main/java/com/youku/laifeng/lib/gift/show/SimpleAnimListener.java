/*
 * Abstract Animation.AnimationListener that only logs start and repeat events, leaving
 * onAnimationEnd for subclasses to supply, as GiftBoxView does.
 */
package com.youku.laifeng.lib.gift.show;

import android.view.animation.Animation;

import com.youku.laifeng.baseutil.utils.MyLog;

public abstract class SimpleAnimListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
        MyLog.d("SimpleAnimListener", "Animation is start.");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        MyLog.d("SimpleAnimListener", "Animation is repeat.");
    }

}
