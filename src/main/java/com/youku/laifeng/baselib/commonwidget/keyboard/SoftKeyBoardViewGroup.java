/*
 * Detects the soft keyboard by comparing, on every global layout of the view tree, the bottom of
 * the window's visible frame with the root view's height. The layout listener is registered only
 * while the view is attached. onVisibleBottomChanged remembers the last state and calls the
 * listener only when it flips, so many layouts with the keyboard open report it once.
 */
package com.youku.laifeng.baselib.commonwidget.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard opens or closes, by watching how much of the window
 * stays visible above it.
 */
public class SoftKeyBoardViewGroup extends RelativeLayout {
    public interface SoftKeyBoardVisiablityChangedListener {
        /** {@code nowBottom}: the bottom of the visible window area. */
        void onSoftKeyBoardShow(int nowBottom);

        void onSoftKeyBoardHide(int nowBottom);
    }

    private SoftKeyBoardVisiablityChangedListener mListener;
    /**
     * Starts false, so a first layout without a keyboard reports nothing.
     */
    private boolean mKeyboardShown;
    /**
     * Kept in a field so the same instance can be removed on detach.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            // The visible frame excludes what the keyboard and system bars cover.
            getWindowVisibleDisplayFrame(visible);
            int rootHeight = getRootView().getHeight();
            onVisibleBottomChanged(visible.bottom, rootHeight);
        }
    };

    public SoftKeyBoardViewGroup(Context context) {
        super(context);
    }

    public SoftKeyBoardViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardVisiablityChangedListener(SoftKeyBoardVisiablityChangedListener listener) {
        mListener = listener;
    }

    /** A keyboard covers more than a quarter of the window. */
    void onVisibleBottomChanged(int visibleBottom, int rootHeight) {
        // Root 1920 with visible bottom 1100 leaves 820 hidden, more than 480, so shown; bottom
        // 1800 leaves 120, so hidden; a root height of 0 before layout never counts as shown.
        boolean shown = rootHeight > 0 && rootHeight - visibleBottom > rootHeight / 4;
        if (shown == mKeyboardShown) {
            return;
        }
        // Updated even without a listener, so one set later hears only the next change.
        mKeyboardShown = shown;
        if (mListener != null) {
            if (shown) {
                mListener.onSoftKeyBoardShow(visibleBottom);
            } else {
                mListener.onSoftKeyBoardHide(visibleBottom);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching, while the same tree observer is still reachable.
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }
}
