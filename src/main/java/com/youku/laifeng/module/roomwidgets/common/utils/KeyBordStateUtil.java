/*
 * Listens to global layout changes of the activity's decor view and compares its visible frame
 * with the root height to decide whether the soft keyboard is up. Registered listeners hear only
 * the changes of that state, with the keyboard height when it shows.
 */
package com.youku.laifeng.module.roomwidgets.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the activity's visible frame and tells listeners when the soft keyboard opens or closes.
 */
public class KeyBordStateUtil {

    public interface onKeyBordStateListener {
        void onSoftKeyBoardShow(int keyboardHeight);

        void onSoftKeyBoardHide();
    }

    private final List<onKeyBordStateListener> mListeners = new ArrayList<onKeyBordStateListener>();
    private final View mRootView;
    /**
     * Last reported state; it starts false, so nothing fires until the keyboard first counts as
     * shown.
     */
    private boolean mKeyboardShown;

    public KeyBordStateUtil(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mRootView.getRootView().getHeight();
                int keyboardHeight = screenHeight - r.bottom;
                // Anything over a quarter of the root height counts as a keyboard: root 1920 with
                // visible bottom 1100 gives 820 > 480, so show is reported with 820, while a 100
                // px bottom gap stays hidden.
                boolean shown = keyboardHeight > screenHeight / 4;
                if (shown != mKeyboardShown) {
                    mKeyboardShown = shown;
                    // Iterates a copy so a listener can register another one during the callback
                    // without breaking the loop.
                    for (onKeyBordStateListener l : new ArrayList<onKeyBordStateListener>(mListeners)) {
                        if (shown) {
                            l.onSoftKeyBoardShow(keyboardHeight);
                        } else {
                            l.onSoftKeyBoardHide();
                        }
                    }
                }
            }
        });
    }

    public void addOnKeyBordStateListener(onKeyBordStateListener listener) {
        // Null and already registered listeners are ignored, so each listener is told once per
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }
}
