/*
 * Holds a list of live drawables. addPraise turns each praise into a drawable and invalidates the
 * view. onDraw draws every drawable at the current uptime, drops the finished ones, and requests
 * another frame while started and the list is not empty. The frame loop therefore stops by itself
 * when the last heart finishes.
 */
package com.youku.laifeng.module.room.livehouse.widget.praiseview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.youku.laifeng.module.room.livehouse.widget.praiseview.base.IDrawable;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.base.IPraise;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.base.IPraiseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Floating praise hearts over the room. Praises are drawn while started and enabled.
 */
public class HiPraiseAnimationView extends View implements IPraiseView {
    /**
     * Cap on hearts alive at once; praises beyond it are dropped, not queued.
     */
    private static final int MAX_DRAWABLES = 60;

    private final List<IDrawable> mDrawables = new ArrayList<>();
    private boolean mStarted;
    private boolean mEnable = true;

    public HiPraiseAnimationView(Context context) {
        super(context);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        mStarted = true;
        invalidate();
    }

    public void stop() {
        mStarted = false;
        // Clearing here makes hearts in flight vanish on stop instead of finishing their paths.
        mDrawables.clear();
        invalidate();
    }

    /** false hides the hearts (effects switched off); praises added meanwhile are dropped. */
    public void setIsEnable(boolean enable) {
        mEnable = enable;
        if (!enable) {
            mDrawables.clear();
            invalidate();
        }
    }

    @Override
    public void addPraise(IPraise praise) {
        // Praises that arrive before start(), while disabled, or when 60 hearts are alive are
        // discarded.
        if (!mStarted || !mEnable || praise == null || mDrawables.size() >= MAX_DRAWABLES) {
            return;
        }
        mDrawables.add(praise.toDrawable());
        invalidate();
    }

    @Override
    public void addPraise(List<IPraise> praises) {
        if (praises == null) {
            return;
        }
        for (IPraise praise : praises) {
            addPraise(praise);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<IDrawable> it = mDrawables.iterator();
        while (it.hasNext()) {
            IDrawable drawable = it.next();
            drawable.draw(canvas, now);
            if (drawable.isFinished()) {
                it.remove();
            }
        }
        // The frame loop continues only while work remains. An empty list or stop() ends it until
        // the next add or start.
        if (mStarted && !mDrawables.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
