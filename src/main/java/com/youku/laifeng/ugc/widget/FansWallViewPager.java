/*
 * A ViewPager whose touch interception swallows IllegalArgumentException thrown by the superclass.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The picture viewer's pager; ignores the zoom gesture's pointer errors. */
public class FansWallViewPager extends ViewPager {
    public FansWallViewPager(Context context) {
        super(context);
    }

    public FansWallViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture to the child view instead of letting the
            // exception escape.
            return false;
        }
    }
}
