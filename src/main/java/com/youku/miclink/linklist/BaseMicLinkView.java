/*
 * A FrameLayout base class that can test whether a touch point falls inside a child's layout
 * bounds. It reuses one lazily created Rect for every test, so a touch does not allocate a new
 * one.
 */
package com.youku.miclink.linklist;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BaseMicLinkView extends FrameLayout {
    Rect rect;
    public BaseMicLinkView(@NonNull Context context) {
        super(context);
    }

    public BaseMicLinkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMicLinkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child's left, top, right and bottom are in this view's coordinates, so x and y must be
     * too. Rect.contains includes the left and top edges but excludes the right and bottom ones:
     * for a child spanning 0 to 100, x = 100 gives false.
     */
    public boolean isPointInChildBounds(View child, int x, int y) {
        final Rect r = acquireTempRect();
        r.set(child.getLeft(), child.getTop(), child.getRight(),
                child.getBottom());
        try {
            return r.contains(x, y);
        } finally {
            releaseTempRect(r);
        }
    }

    private void releaseTempRect(@NonNull Rect rect) {
        rect.setEmpty();
    }

    /**
     * Creates the shared Rect on first use only. releaseTempRect empties it after each test.
     */
    @NonNull
    private Rect acquireTempRect() {
        if (rect == null) {
            rect = new Rect();
        }
        return rect;
    }
}
