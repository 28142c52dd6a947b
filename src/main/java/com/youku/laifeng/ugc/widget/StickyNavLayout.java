package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout whose top part (the post) scrolls away so the tab bar sticks at the top.
 * Stuck means scrolled by the top height.
 */
public class StickyNavLayout extends LinearLayout {
    private int mTopHeight;
    private boolean mStick;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCustomHeight(int topHeight, int offset) {
        mTopHeight = Math.max(0, topHeight - offset);
        if (mStick) {
            scrollTo(0, mTopHeight);
        }
    }

    public void setisStickNav(boolean stick) {
        mStick = stick;
        scrollTo(0, stick ? mTopHeight : 0);
    }
}
