/*
 * Positions an arrow bubble next to an anchor view on screen. setTiedView must be called before
 * show, which does nothing without an anchor attached to a window or while the bubble is already
 * showing. show measures the bubble, lines its arrow up with the anchor's centre and adds the
 * stored offset.
 */
package com.youku.laifeng.baseutil.widget.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * An arrow bubble tied to a view: shown above (TOP) or below (BOTTOM) it, the arrow pointing at
 * the view's centre, moved by the offset in dp.
 */
public class ArrowTiedPopupWindow extends ArrowPopupWindow {

    public enum TiedDirection {
        TOP, BOTTOM
    }

    private View mTiedView;
    private TiedDirection mDirection = TiedDirection.TOP;
    private int mOffsetX;
    private int mOffsetY;

    public ArrowTiedPopupWindow(Context context) {
        super(context);
    }

    public void setTiedView(View view, TiedDirection direction) {
        mTiedView = view;
        mDirection = direction;
    }

    public void setOffset(int offsetXDp, int offsetYDp) {
        mOffsetX = dp(offsetXDp);
        mOffsetY = dp(offsetYDp);
    }

    public void show() {
        if (mTiedView == null || mTiedView.getWindowToken() == null || isShowing()) {
            return;
        }
        placeArrow(mDirection == TiedDirection.BOTTOM);
        mContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContainer.getMeasuredWidth();
        int height = mContainer.getMeasuredHeight();
        int[] location = new int[2];
        mTiedView.getLocationOnScreen(location);
        // The arrow's distance from the bubble's left edge. For example, an anchor at x 100 with
        // width 80 has its centre at 140; text width 200 at position 0.5 gives 100, so x = 140 −
        // 100 = 40, plus the offset.
        int arrowCenter = (int) (mTextView.getMeasuredWidth() * mArrowPosition);
        int x = location[0] + mTiedView.getWidth() / 2 - arrowCenter + mOffsetX;
        // TOP puts the bubble's bottom edge on the anchor's top; BOTTOM puts the bubble's top edge
        // on the anchor's bottom.
        int y = mDirection == TiedDirection.TOP
                ? location[1] - height + mOffsetY
                : location[1] + mTiedView.getHeight() + mOffsetY;
        if (width <= 0) {
            return;
        }
        showAtLocation(mTiedView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}
