/*
 * Handles one touch gesture at a time: onInterceptTouchEvent records the down point and picks an
 * axis once movement passes the touch slop, then onTouchEvent moves the view given to init and, on
 * release, animates it to where it should rest. mDragAxis links the two methods (0 none, 1
 * horizontal, 2 vertical), and mCleared records whether the layer rests off screen.
 */
package com.youku.laifeng.module.roomwidgets.showlive.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the room's control layer. A horizontal swipe (when left-right sliding is enabled) moves
 * the layer out to the right to clear the screen, and a swipe back brings it in. Vertical swipes
 * are taken only when top-bottom sliding is enabled, and then just let the layer follow and snap
 * back.
 */
public class LiveHouseSlidingDrawer extends FrameLayout {
    private View mContent;
    private boolean mLrEnabled = true;
    private boolean mTbEnabled = true;
    private boolean mCleared;
    private float mDownX;
    private float mDownY;
    private int mDragAxis;
    private final int mTouchSlop;

    public LiveHouseSlidingDrawer(Context context) {
        this(context, null);
    }

    public LiveHouseSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void init(View content) {
        mContent = content;
    }

    public void setLrEnabled(boolean enabled) {
        mLrEnabled = enabled;
        // Turning horizontal sliding off while the layer is out brings it back in, so it cannot
        // stay hidden with no swipe left to return it.
        if (!enabled && mCleared) {
            slideIn();
        }
    }

    public void setTbEnabled(boolean enabled) {
        mTbEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Before init there is nothing to move, so touches go to the children untouched.
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragAxis = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // The larger movement wins; when dx and dy are equal neither axis is chosen, and
                // the check runs again on the next move.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && mLrEnabled) {
                    mDragAxis = 1;
                    return true;
                }
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && mTbEnabled) {
                    mDragAxis = 2;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || (mDragAxis == 0
                && !(ev.getActionMasked() == MotionEvent.ACTION_MOVE && onInterceptTouchEvent(ev)))) {
            return mContent != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragAxis == 1) {
                    // The drag starts from where the layer rests and is clamped to 0..width: with
                    // width 1080, the layer out and dx = -400, the translation is 680.
                    float base = mCleared ? getWidth() : 0;
                    mContent.setTranslationX(Math.max(0, Math.min(getWidth(), base + dx)));
                } else {
                    // Vertical drags follow at a third of the finger's travel and are never kept.
                    mContent.setTranslationY(dy / 3);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragAxis == 1) {
                    // Release past a third of the width clears the screen: in the example above
                    // 680 > 360 keeps the layer out, while 300 would bring it back.
                    if (mContent.getTranslationX() > getWidth() / 3f) {
                        slideOut();
                    } else {
                        slideIn();
                    }
                } else {
                    mContent.animate().translationY(0).setDuration(200).start();
                }
                mDragAxis = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private void slideOut() {
        mCleared = true;
        mContent.animate().translationX(getWidth()).setDuration(200).start();
    }

    private void slideIn() {
        mCleared = false;
        mContent.animate().translationX(0).setDuration(200).start();
    }
}
