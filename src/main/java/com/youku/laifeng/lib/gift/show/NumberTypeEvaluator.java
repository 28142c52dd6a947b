package com.youku.laifeng.lib.gift.show;

import android.animation.TypeEvaluator;

/**
 * Whole numbers between two counts, for counting-up text animations.
 */
public class NumberTypeEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        return Math.round(startValue + fraction * (endValue - startValue));
    }
}
