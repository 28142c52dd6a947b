/*
 * Fluent builder: each call configures a single GradientDrawable, and build sets it as a view's
 * background.
 */
package com.youku.miclink.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a GradientDrawable step by step and sets it as a view's background.
 */
public class ShapeBuilder {

    /**
     * Each builder has exactly one drawable. Calling build on several views gives them all the
     * same instance, so later builder calls change every one of them.
     */
    private final GradientDrawable mDrawable = new GradientDrawable();

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public ShapeBuilder solid(int color) {
        mDrawable.setColor(color);
        return this;
    }

    public ShapeBuilder radius(float radius) {
        mDrawable.setCornerRadius(radius);
        return this;
    }

    /**
     * The varargs colours are passed straight to setColors, along with the chosen orientation.
     */
    public ShapeBuilder gradient(GradientDrawable.Orientation orientation, int... colors) {
        mDrawable.setOrientation(orientation);
        mDrawable.setColors(colors);
        return this;
    }

    public void build(View view) {
        view.setBackground(mDrawable);
    }
}
