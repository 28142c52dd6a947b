/*
 * Attaches a global-layout listener to the first child of an activity's content frame. On each
 * layout pass it compares the bottom of the window's visible frame with the root view's height.
 * When the gap exceeds a quarter of the root height, the child's layout height is set to the
 * visible bottom; otherwise it goes back to MATCH_PARENT. If the content frame is missing or
 * empty, nothing is attached.
 */
package com.youku.laifeng.module.room.livehouse.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window does not resize for the soft keyboard: shrink the content to the visible
 * area so the chat input stays above the keyboard.
 */
public class SoftKeyboardFixerForFullscreen {

    private final View mChild;
    private final FrameLayout.LayoutParams mParams;
    /**
     * Visible bottom seen on the last resize. A pass with the same value returns early, so
     * requestLayout does not trigger an endless chain of layout passes.
     */
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new SoftKeyboardFixerForFullscreen(content.getChildAt(0));
    }

    private SoftKeyboardFixerForFullscreen(View child) {
        mChild = child;
        mParams = (FrameLayout.LayoutParams) child.getLayoutParams();
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow <= 0 || usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChild.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // Example: a root of 1920 px with a visible bottom of 1100 gives a gap of 820, which is
        // more than 480, so the height becomes 1100. A gap of 0 restores MATCH_PARENT.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            mParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            mParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mChild.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }
}
