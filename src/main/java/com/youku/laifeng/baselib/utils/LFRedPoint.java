/*
 * Draws a red oval TextView, tagged so it can be found again, that shows either as a plain dot in
 * a FrameLayout or as a count badge in a RelativeLayout. attach moves the one view into whichever
 * container is given and makes it visible. The show/hide-all helpers act on every tagged child of
 * a container, whichever instance made it.
 */
package com.youku.laifeng.baselib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A red dot (or a red count badge) at the top right of a button container.
 */
public class LFRedPoint {
    private static final String TAG_RED_POINT = "lf_red_point";

    private final TextView mPoint;

    /**
     * Only the activity is used, as the view's context. The view starts hidden and is added to a
     * container only by a show call.
     */
    public LFRedPoint(Activity activity, ViewGroup container) {
        mPoint = new TextView(activity);
        // The tag is what setAll matches on.
        mPoint.setTag(TAG_RED_POINT);
        mPoint.setTextColor(Color.WHITE);
        mPoint.setTextSize(9);
        mPoint.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.RED);
        // The oval is stretched to the view's size, so a wide badge such as "99+" becomes an
        // ellipse.
        mPoint.setBackground(bg);
        mPoint.setVisibility(View.GONE);
    }

    /** Shows the plain dot. */
    public void show(Activity activity, FrameLayout container) {
        // Clears any earlier count so the dot shows no text.
        mPoint.setText("");
        // 8 dp square pinned to the container's top-right corner.
        int size = UIUtil.dip2px(8);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        attach(container, lp);
    }

    /** Shows a badge with the count (99+ above 99), {@code right}/{@code top} px from the corner. */
    public void show(Activity activity, RelativeLayout container, long count, int right, int top) {
        // Counts over 99 are capped, so 150 shows "99+" and 7 shows "7".
        mPoint.setText(count > 99 ? "99+" : String.valueOf(count));
        int size = UIUtil.dip2px(14);
        // Height is 14 dp and width wraps the text.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.rightMargin = right;
        lp.topMargin = top;
        // The minimum width keeps a one-digit badge at least as wide as it is tall.
        mPoint.setMinWidth(size);
        attach(container, lp);
    }

    private void attach(ViewGroup container, ViewGroup.LayoutParams lp) {
        // A view can have only one parent, so it is removed from its old container before being
        // added to the new one.
        if (mPoint.getParent() != container) {
            if (mPoint.getParent() != null) {
                ((ViewGroup) mPoint.getParent()).removeView(mPoint);
            }
            container.addView(mPoint, lp);
        } else {
            // Already in this container: only the layout changes, so switching from dot to badge
            // needs no re-add.
            mPoint.setLayoutParams(lp);
        }
        mPoint.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mPoint.setVisibility(View.GONE);
    }

    /** Hides every red point in the container (while the bar is hidden). */
    public void hideAllView(FrameLayout container) {
        setAll(container, View.GONE);
    }

    public void showAllView(FrameLayout container) {
        setAll(container, View.VISIBLE);
    }

    /**
     * Checks direct children only; points nested deeper in the container are not reached.
     */
    private void setAll(ViewGroup container, int visibility) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (TAG_RED_POINT.equals(child.getTag())) {
                child.setVisibility(visibility);
            }
        }
    }
}
