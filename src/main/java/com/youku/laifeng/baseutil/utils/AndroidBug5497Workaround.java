/*
 * assistActivity takes the content view, and a new instance hooks a global-layout listener on its
 * first child. The listener keeps the instance reachable from the view tree. On each layout pass,
 * it compares the bottom of the visible window frame with the last value seen. When they differ,
 * it sets the child's layout height and requests a new layout.
 */
package com.youku.laifeng.baseutil.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Works around Android issue 5497 (adjustResize ignored with a translucent status bar): resizes
 * the content child to the visible area whenever the soft keyboard shows or hides.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(View content) {
        // A view that is not a ViewGroup, or has no children, is left alone.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            new AndroidBug5497Workaround(((ViewGroup) content).getChildAt(0));
        }
    }

    private AndroidBug5497Workaround(View child) {
        mChildOfContent = child;
        mLayoutParams = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // r.bottom is used, not r.height(), so the area above the visible frame, such as the
        // status bar, stays counted in the usable height.
        int usableHeightNow = r.bottom;
        // mUsableHeightPrevious starts at 0, so the first layout always adjusts. The requested
        // layout then finds the same bottom and changes nothing, which ends the loop.
        if (usableHeightNow != mUsableHeightPrevious && mLayoutParams != null) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            int difference = fullHeight - usableHeightNow;
            // A gap over a quarter of the root height is taken as the keyboard. With root 1920 and
            // visible bottom 1100, the gap is 820, more than 480, so the height becomes 1100. A
            // gap of 100 restores MATCH_PARENT.
            if (difference > fullHeight / 4) {
                mLayoutParams.height = fullHeight - difference;
            } else {
                mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
