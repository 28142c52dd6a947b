/*
 * An SVGA image view whose measured size can be fixed in pixels with setSize.
 */
package com.youku.live.animation;

import android.content.Context;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * SVGA 动画视图，可指定大小
 */
public class SVGAAnimationView extends SVGAImageView {

    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SVGAAnimationView(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Triggers a new measure pass so the new size takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only positive sizes override. WRAP_CONTENT (a negative constant) or zero keeps the size
        // measured from the parent, so setSize(200, 0) changes nothing.
        if (mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight);
        }
    }
}
